/*
 * Binds client_profile entries into rows labelled "Number : " and "Name : " on alternating
 * background colours; it adds no click handling and never changes the list.
 */
package in.sam.adptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavia.avsolution.R;

import in.sam.arraydata.client_profile;

import java.util.ArrayList;

public class adptor_admin_search_customer extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<client_profile> client_data;

	/**
	 * The list is kept by reference, so changes the caller makes show after notifyDataSetChanged.
	 */
	public adptor_admin_search_customer(Context context, ArrayList<client_profile> client_data) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.client_data = client_data;
	}

	@Override
	public int getCount() {
		return client_data.size();
	}

	@Override
	public Object getItem(int position) {
		return client_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		MyViewHolder mViewHolder;
		if (view == null) {
			// Inflates adptor_admin_association_customer; MyViewHolder expects txt_name,
			// txt_number and top_layout in that layout.
			view = inflater.inflate(R.layout.adptor_admin_association_customer, parent, false);
			mViewHolder = new MyViewHolder(view);
			view.setTag(mViewHolder);
		} else
			mViewHolder = (MyViewHolder) view.getTag();
			
			mViewHolder.txt_number.setText("Number : " + client_data.get(position).getNumber());
			mViewHolder.txt_name.setText("Name : " + client_data.get(position).getName());
			// Colour is set on every bind since a recycled row keeps its previous background; for
			// example position 3 gets list_unselected.
			if(position % 2 == 0)
				mViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.list_selected));
			else
				mViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.list_unselected));
		
		return view;
	}

	private class MyViewHolder {
		TextView txt_name, txt_number;
		RelativeLayout layout;

		public MyViewHolder(View item) {
			txt_name = (TextView) item.findViewById(R.id.txt_name);
			txt_number = (TextView) item.findViewById(R.id.txt_number);
			layout = (RelativeLayout) item.findViewById(R.id.top_layout);

		}
	}

}
