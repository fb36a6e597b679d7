/*
 * Shows the customer management menu, where each action can be reached from both its icon and its
 * label. Add opens customer_add, search opens customer_search, and association opens
 * admin_association_customer. On creation the activity stores itself in a static field so that
 * customer_add can finish it when the user leaves through its header icon.
 */
package in.sam.admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavia.avsolution.R;

public class customer_page extends Activity{

    TextView txt_head_title;

    ImageView img_add;
    ImageView img_search;
    ImageView img_association;
    ImageView img_head;


    TextView txt_add;
    TextView txt_search;
    TextView txt_association;

    /**
     * Assigned in onCreate to the most recently created instance and not cleared here.
     * customer_add calls finish on it, so it may refer to an activity that has already closed.
     */
    public static Activity acitivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.customer_page);
        acitivity = this;

        txt_head_title = (TextView)findViewById(R.id.txt_head_title);
        txt_head_title.setText(getResources().getString(R.string.customer_management));

        img_add = (ImageView)findViewById(R.id.img_add);
        img_search = (ImageView)findViewById(R.id.img_search);
        img_association = (ImageView)findViewById(R.id.img_association);

        txt_add = (TextView)findViewById(R.id.txt_add);
        txt_search = (TextView)findViewById(R.id.txt_search);
        txt_association = (TextView)findViewById(R.id.txt_association);

        img_head = (ImageView)findViewById(R.id.img_icon);

        img_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header icon acts as a back button and closes only this menu.
                finish();
            }
        });


        img_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), customer_add.class));

            }
        });

        img_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(),customer_search.class));
            }
        });

        img_association.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(),admin_association_customer.class));
            }
        });


        // The text labels repeat the icon handlers, so tapping either the image or its caption
        // starts the same screen.
        txt_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(), customer_add.class));

            }
        });

        txt_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(),customer_search.class));
            }
        });

        txt_association.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getBaseContext(),admin_association_customer.class));
            }
        });

    }
}
