/*
 * Binds a list of product_data rows, showing each product's name and code on alternating
 * backgrounds and a tick image on rows whose selected flag is set. The adapter never writes the
 * flags; it shows whatever getSelected returns at bind time, so a change appears after the list is
 * redrawn.
 */
package in.sam.adptor;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavia.avsolution.R;

import in.sam.listdata.product_data;

import java.util.ArrayList;

public class adptor_admin_association_customer_machine extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	ArrayList<product_data> data;

	public adptor_admin_association_customer_machine(Context context, ArrayList<product_data> array_data) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		data = array_data;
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
	public View getView(int position, View view, ViewGroup parent) {
		// The row is read before the view is prepared, so a position out of range throws here.
		product_data item_data=data.get(position);
		MyViewHolder mViewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.adptor_admin_association_customer_machine, parent, false);
			mViewHolder = new MyViewHolder(view);
			view.setTag(mViewHolder);
		} else
			mViewHolder = (MyViewHolder) view.getTag();
		
		// Even rows get list_selected and odd rows list_unselected, set on every bind because
		// recycled views keep their colour.
		if(position % 2 == 0)
		{
			mViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.list_selected));
		}
		else
			mViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.list_unselected));
	
		mViewHolder.txt_name.setText(item_data.getName());
		mViewHolder.txt_number.setText(item_data.getCode());
		
		// Clearing the image for unselected rows matters because a recycled view could still show
		// a tick left from another row.
		if(item_data.getSelected()){
			// The tick bitmap is decoded from the resource again on each bind of a selected row.
			mViewHolder.checkbox.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.mipmap.select_right));}
		else
			mViewHolder.checkbox.setImageBitmap(null);
	
		return view;
	}
	
	private class MyViewHolder {
		TextView txt_name, txt_number;
		ImageView checkbox;
		RelativeLayout layout;

		public MyViewHolder(View item) {
			checkbox = (ImageView) item.findViewById(R.id.checkbox);
			txt_name = (TextView) item.findViewById(R.id.txt_name);
			txt_number= (TextView) item.findViewById(R.id.txt_number);
			layout = (RelativeLayout) item.findViewById(R.id.top_layout);
		
		}
	}
}
