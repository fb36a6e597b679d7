/*
 * Shows a list of admins, each row with name and number plus edit and delete icons, over an
 * ArrayList that the adapter changes in place. getView binds a recycled row through MyViewHolder.
 * The edit icon opens admin_add with the row index, and the delete icon asks for confirmation and
 * then runs delete_thread. delete_thread shows the shared progress dialog and calls the web
 * service off the UI thread. On a reply code of "1" it removes the row and refreshes the list; any
 * other outcome is passed as a message to universal_thread.create_file.
 */
package in.sam.adptor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;

import in.sam.admin.admin_add;
import in.sam.arraydata.admin_data;
import in.sam.extra.share_prefrence;
import in.sam.extra.universal_thread;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class admin_list_adptor extends BaseAdapter {
	Context context;
	LayoutInflater inflater;
	/**
	 * Backing list held by reference: delete_thread removes entries from it, so the caller's list
	 * shrinks along with the display.
	 */
	ArrayList<admin_data> data;
	/**
	 * Set by each delete_thread in onPreExecute and dismissed in its onPostExecute, so those two
	 * steps run as a pair for one task.
	 */
	ProgressDialog progressDialog;
	Dialog dialog;
	share_prefrence prefs;
    
	public admin_list_adptor(Context context ,ArrayList<admin_data> data) {
		this.context = context;
		this.data = data;
		inflater = LayoutInflater.from(this.context);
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
		// The id is just the index, so after a deletion every row below it gets a new id.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		MyViewHolder mViewHolder;
		if (view == null) {
			view = inflater.inflate(R.layout.adptor_admin_list, parent, false);
			mViewHolder = new MyViewHolder(view);
			view.setTag(mViewHolder);
		} else
			mViewHolder = (MyViewHolder) view.getTag();
	
		
		// Background is set on every bind, not only on inflation, because a recycled view keeps
		// its old colour; rows 0, 2, 4 get list_selected and rows 1, 3, 5 get list_unselected.
		if(position % 2 == 0)
		{
			mViewHolder.top_layout.setBackgroundColor(context.getResources().getColor(R.color.list_selected));
		}
		else
			mViewHolder.top_layout.setBackgroundColor(context.getResources().getColor(R.color.list_unselected));
		
		mViewHolder.txt_name.setText("Name : "+data.get(position).getFirstName()+" "+data.get(position).getLastName());
		mViewHolder.txt_number.setText("Number : "+data.get(position).getMobileNo());
		
		// Listeners are replaced on every bind so a click uses this row's current position, not
		// the one the recycled view was first bound with.
		mViewHolder.img_edit.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				Intent i = new Intent(context,admin_add.class);
				// Sends "page" 2 and the row index, not the admin record itself.
				i.putExtra("page", 2);
				i.putExtra("position", position);
				// FLAG_ACTIVITY_NEW_TASK lets startActivity work when the adapter's context is not
				// an Activity.
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(i);
			}});
		
		mViewHolder.img_delete.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				final AlertDialog deleteDialog = new AlertDialog.Builder(
						context).setTitle("Admin Deletion")
						.setMessage("Are you sure you want to delete "+data.get(position).getFirstName()+" "+data.get(position).getLastName())
						.setPositiveButton("Delete",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// The index is captured now; the task later reads
										// data.get(position) both for the request and for the
										// removal.
										universal_thread.executeAsyncTask(new delete_thread(position),
												(Void[]) null);
									}
								})
						.setNegativeButton("Cancel",
								new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).create();
				deleteDialog.show();
			}});
		
		return view;
	}
	
	
	private class MyViewHolder {
		TextView txt_name, txt_number;
		ImageView img_delete,img_edit;
		RelativeLayout top_layout;
				

		public MyViewHolder(View item) {
			txt_name = (TextView) item.findViewById(R.id.txt_name);
			txt_number = (TextView) item.findViewById(R.id.txt_number);
			img_delete = (ImageView) item.findViewById(R.id.img_delete);
			img_edit = (ImageView) item.findViewById(R.id.img_edit);
			top_layout = (RelativeLayout) item.findViewById(R.id.top_layout);
		}
	}
	
	/**
	 * One-shot task that deletes the admin at a fixed index: progress dialog on the UI thread,
	 * network call in the background, list update back on the UI thread.
	 */
	public class delete_thread extends AsyncTask<Void, Void, String> {
    	int position;
    	
    	delete_thread(int position)
    	{
    		this.position = position;
    	}
    	
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = ProgressDialog
					.show(context,
							context.getString(R.string.admin_deleting),
							context.getString(R.string.working_),
							true);
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				Log.e("user_id",""+data.get(position).getUserId());
				// The response string goes to onPostExecute unchanged; any exception, including an
				// index no longer in the list, is caught and replaced by the marker "a".
				return GeneralWSCall.add_update_admin("", "", "", "", "True", data.get(position).getUserId(), "2");
			} catch (Exception e) {
				Log.e("deleting error", ": " + e.toString());
				return "a";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The progress dialog is closed first so it goes away whatever the outcome.
			progressDialog.dismiss();
			try
			{
			    Log.e("result"," "+result);
			    // "a" is the failure marker from doInBackground, compared ignoring case, so it
			    // skips JSON parsing and is only recorded.
			    if(!result.equalsIgnoreCase("a")){
				JSONObject json = new JSONObject(result);
				// The reply-code key name comes from a string resource; a missing key or a
				// non-JSON body throws and lands in the catch below.
				String ack = json.getString(context.getResources().getString(R.string.var_replycode));
				if(ack.equalsIgnoreCase("1"))  
				{
					// Removing shifts every later row up by one; notifyDataSetChanged rebinds them
					// so their listeners pick up the new indexes.
					data.remove(position);
					notifyDataSetChanged();
					if (dialog != null)
						dialog.dismiss();  
				}
				else
					universal_thread.create_file(context, "Issue in Addmin deleting,  Time = "+ DateFormat.getDateTimeInstance().format(new Date())+ ", result = "+result );
					
			    }
			    else
			    	universal_thread.create_file(context, "Issue in Addmin deleting,  Time = "+ DateFormat.getDateTimeInstance().format(new Date())+ ", result = "+result );
			}
			catch (Exception e) {
				// Parse errors are recorded with the current date and time, the raw result and the
				// exception text.
				universal_thread.create_file(context, "Error in Addmin deleting,  Time = "+ DateFormat.getDateTimeInstance().format(new Date())+", result = "+ result + " Error ="+e.toString());
			}
			
		}
	}
}
