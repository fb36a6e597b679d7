/*
 * Lists a customer's products with name, code and purchase date on alternating backgrounds, plus a
 * support button that opens customer_support_creation for that row. Whether the button shows is
 * decided on each bind from the user type stored in share_prefrence, so only type "2" sees it.
 */
package in.sam.adptor;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavia.avsolution.R;

import in.sam.arraydata.customer_product_detail;
import in.sam.customer.customer_support_creation;
import in.sam.extra.share_prefrence;

import java.util.ArrayList;

public class adptor_customer_product extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<customer_product_detail> data;
	share_prefrence prefs;

	public adptor_customer_product(Context context, ArrayList<customer_product_detail> product_data) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		data = product_data;
		// Preferences are read in every getView rather than cached, so a change in user type shows
		// on the next redraw.
		prefs = new share_prefrence(context);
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		MyViewHolder mViewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.adptor_customer_product, parent, false);
			mViewHolder = new MyViewHolder(view);
			view.setTag(mViewHolder);
		} else
			mViewHolder = (MyViewHolder) view.getTag();
		
		if(position % 2 == 0)
		      mViewHolder.top_layout.setBackgroundColor(context.getResources().getColor(R.color.list_selected));
		else
			  mViewHolder.top_layout.setBackgroundColor(context.getResources().getColor(R.color.list_unselected));
		
		// The listener is set on every bind so a recycled button sends this row's index, not an
		// earlier one.
		mViewHolder.btn_support.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) { 
				Intent i = new Intent(context,customer_support_creation.class);
				// Only the index travels in the Intent; the product data does not.
				i.putExtra("position", position);
				// NEW_TASK is needed because the adapter may hold a context that is not an
				// Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}});
		mViewHolder.txt_name.setText(data.get(position).getPrductname());
		mViewHolder.txt_code.setText(data.get(position).getProduct_code());
		mViewHolder.txt_time.setText(data.get(position).getPurchaseDate());
		
		// The comparison ignores case; any other value, such as "1", hides the button with GONE so
		// it takes no space.
		if(prefs.GET_USER_TYPE().equalsIgnoreCase("2"))
			mViewHolder.btn_support.setVisibility(View.VISIBLE);
		else
			mViewHolder.btn_support.setVisibility(View.GONE);
		
		return view;
	}
	
	private class MyViewHolder {
		LinearLayout top_layout;
		Button btn_support;
		TextView txt_name, txt_code, txt_time;

		public MyViewHolder(View item) {
			btn_support = (Button) item.findViewById(R.id.btn_support);
			txt_name = (TextView) item.findViewById(R.id.txt_name);
			txt_code = (TextView) item.findViewById(R.id.txt_code);
			txt_time = (TextView) item.findViewById(R.id.txt_purchase);
			top_layout = (LinearLayout) item.findViewById(R.id.top_layout);
		}
	}

}
