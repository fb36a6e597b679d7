/*
 * Fills each row of a chat list from a list of support_chat_data items, placing messages whose
 * user type is "2" on the left with one bubble and sender label, and all others on the right with
 * another. getView inflates a row only when no recycled view is supplied, and caches the row's
 * child views in a holder stored as the view's tag so later calls skip the lookups.
 */
package in.sam.adptor;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavia.avsolution.R;

import in.sam.arraydata.support_chat_data;

import java.util.ArrayList;

/**
 * Row count and item lookup come straight from the list passed in, so changes to it appear after
 * notifyDataSetChanged.
 */
public class adptor_support_chat extends BaseAdapter {
    Context context;
    LayoutInflater inflater;

    ArrayList<support_chat_data> data;
    /**
     * Shown as the sender label only on messages whose user type is "2"; every other message shows
     * the support team string.
     */
    String username;


    public adptor_support_chat(Context context, ArrayList<support_chat_data> data, String username) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.data = data;
        this.username = username;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;
        if (convertView == null) {
            // Inflating with the parent but attachToRoot false lets the row take layout params
            // from the list without being added to it twice.
            convertView = inflater.inflate(R.layout.adptor_support_chat, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        // A fresh params object is built on every call, so a recycled row never keeps the gravity
        // of the message it showed before.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The comparison ignores case and is made against the string "2"; a null user type would
        // throw here.
        if (data.get(position).getUserType().equalsIgnoreCase("2")) {
            params.gravity = Gravity.LEFT;
            mViewHolder.layout.setBackgroundResource(R.drawable.chat_admin);
            mViewHolder.txt_username.setText(username);
        } else {
            params.gravity = Gravity.RIGHT;
            mViewHolder.layout.setBackgroundResource(R.drawable.chat_client);
            mViewHolder.txt_username.setText(context.getResources().getString(R.string.support_team));
        }
        // setPadding takes raw pixels, so this is 10 px on every screen density; it is reset on
        // each bind because a background resource can replace the padding.
        int pading = 10;
        mViewHolder.layout.setPadding(pading, pading, pading, pading);
        // All three text views share one params object, so message, time and label line up on the
        // same side of the bubble.
        mViewHolder.txt_message.setLayoutParams(params);
        mViewHolder.txt_time.setLayoutParams(params);
        mViewHolder.txt_username.setLayoutParams(params);
        mViewHolder.txt_message.setText(data.get(position).getDescription());
        mViewHolder.txt_time.setText(data.get(position).getCreatedDateTime1());
        return convertView;
    }

    /**
     * Holds the looked-up child views for one row; the message text comes from the view whose id
     * is txt_name.
     */
    private class MyViewHolder {
        TextView txt_message, txt_time, txt_username;
        LinearLayout layout;

        public MyViewHolder(View item) {
            txt_message = (TextView) item.findViewById(R.id.txt_name);
            txt_time = (TextView) item.findViewById(R.id.txt_time);
            txt_username = (TextView) item.findViewById(R.id.txt_user_name);
            layout = (LinearLayout) item.findViewById(R.id.layout_menu);

        }
    }
}
