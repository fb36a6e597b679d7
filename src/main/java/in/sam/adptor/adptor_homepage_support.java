/*
 * Shows support tickets with customer name, ticket date, mobile number and ticket number on
 * alternating backgrounds, using the same row layout as adptor_enquiry_list. The number view opens
 * a call confirmation that dials directly when CALL_PHONE is held. The name, ticket number and
 * date views each open admin_homepage_support_detail with the row index, while the row background
 * itself has no click listener.
 */
package in.sam.adptor;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvavia.avsolution.R;

import in.sam.admin.admin_homepage_support_detail;
import in.sam.arraydata.admin_home_data;

import java.util.List;

public class adptor_homepage_support extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	/**
	 * The null start is replaced in the constructor; a null list passed in would make getCount
	 * throw.
	 */
	List<admin_home_data> data = null;

	public adptor_homepage_support(Context context,List<admin_home_data> data2) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.data = data2;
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
			view = inflater.inflate(R.layout.adptor_homepage_list, parent, false);
			mViewHolder = new MyViewHolder(view);
			view.setTag(mViewHolder);
		} else
			mViewHolder = (MyViewHolder) view.getTag();
		
		// Even positions get list_selected and odd ones list_unselected, reset on each bind
		// because recycled views keep their last colour.
		if(position % 2 == 0)
		{
			mViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.list_selected));
		}
		else
			mViewHolder.layout.setBackgroundColor(context.getResources().getColor(R.color.list_unselected));
		
		mViewHolder.txt_username.setText(data.get(position).getCustomername());
		mViewHolder.txt_time.setText(data.get(position).getTicketcreateddate());
		mViewHolder.txt_number.setText(data.get(position).getCustomermobile());
		mViewHolder.txt_support_id.setText(data.get(position).getTicketnumber());
		
		// All four listeners are replaced on every bind, so each one captures the current
		// position.
		mViewHolder.txt_number.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				final AlertDialog callDialog =new AlertDialog.Builder(context)
				.setTitle("Call "+data.get(position).getCustomername())
				.setMessage("Are you sure you want to call "+data.get(position).getCustomername())
				.setPositiveButton("Call", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int whichButton)
				   {
					try{	
						Intent callIntent = new Intent(Intent.ACTION_CALL);
						// Builds a tel: URI from the stored mobile number; ACTION_CALL places the
						// call without showing the dialer.
						callIntent.setData(Uri.parse("tel:"+ data.get(position).getCustomermobile()));
						// A missing permission returns early: no call is placed and no permission
						// is requested.
						if(ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) 
								!= PackageManager.PERMISSION_GRANTED)
						{
						    return;      
						}
						// Failures while starting the call are caught and dropped, and the dialog
						// is still dismissed.
						context.startActivity(callIntent);
					}catch(Exception e){
						
					}
					dialog.dismiss();              
				}})
				.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				}}).create();
			callDialog.show();
			}});
		
		// Three views open the same detail screen with identical Intents, so changing the extras
		// means changing all three.
		mViewHolder.txt_username.setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,admin_homepage_support_detail.class);
				i.putExtra("position", position);
				// NEW_TASK lets this start from a context that is not an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}
			
		});
		
		mViewHolder.txt_support_id.setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,admin_homepage_support_detail.class);
				i.putExtra("position", position);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}
			
		});
		
		mViewHolder.txt_time.setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,admin_homepage_support_detail.class);
				i.putExtra("position", position);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}
			
		});
		
		return view;
	}
	private class MyViewHolder {
		TextView txt_support_id, txt_username, txt_number, txt_time;
		LinearLayout layout;

		public MyViewHolder(View item) {
			txt_support_id = (TextView) item.findViewById(R.id.txt_support_id);
			txt_number = (TextView) item.findViewById(R.id.txt_number);
			txt_time = (TextView) item.findViewById(R.id.txt_time);
			txt_username = (TextView) item.findViewById(R.id.txt_username);
			layout = (LinearLayout) item.findViewById(R.id.top_layout);
		}
	}
}
