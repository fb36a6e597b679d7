/*
 * Shows products in a list with a name and code per row, and lets the user delete or edit a row
 * through dialogs that call a web service in an AsyncTask. A delete click asks for confirmation
 * and then starts delete_product_thread. An edit click builds a dialog whose Done button starts
 * product_update_thread. Each task shows the shared progressDialog before it runs, calls
 * GeneralWSCall.add_product in the background, and on a reply code of "1" changes the list and
 * refreshes it. Any other reply, or an exception, is written to a file through
 * universal_thread.create_file.
 */
package in.sam.adptor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvavia.avsolution.GeneralWSCall;
import com.torvavia.avsolution.R;

import in.sam.extra.share_prefrence;
import in.sam.extra.universal_thread;
import in.sam.listdata.product_data;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class product_adptor extends BaseAdapter {
    Context context;
    ArrayList<product_data> data;
    LayoutInflater inflater;
    /**
     * Supplies the user id sent with every add_product call.
     */
    share_prefrence prefs;
    /**
     * Holds the last edit dialog that was opened; both tasks dismiss it on success, so it has to
     * be assigned before an update task starts.
     */
    Dialog dialog;

    public product_adptor(Context context, ArrayList<product_data> data) {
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MyViewHolder mViewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.adptor_product_list, parent, false);
            mViewHolder = new MyViewHolder(convertView);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (MyViewHolder) convertView.getTag();
        }
        // Rows alternate colours by position, so position 0 takes list_selected, position 1 takes
        // list_unselected, and so on.
        if (position % 2 == 0) {
            mViewHolder.top_layout.setBackgroundColor(context.getResources().getColor(R.color.list_selected));
        } else {
            mViewHolder.top_layout.setBackgroundColor(context.getResources().getColor(R.color.list_unselected));
        }
        // Html.fromHtml bolds only the label, so a row shows "Name : " in bold followed by the
        // plain product name.
        mViewHolder.txt_name.setText(Html.fromHtml("<b>" + " Name : " + "</b>" + data.get(position).getName()));
        mViewHolder.txt_code.setText(Html.fromHtml("<b>" + " Code : " + "</b>" + data.get(position).getCode()));
        // Listeners are set again on each bind, so a recycled row's buttons act on its current
        // position and not the one it held before.
        mViewHolder.img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog deleteDialog = new AlertDialog.Builder(context)
                        .setTitle("Product Deletion")
                        .setMessage("Are you sure you want to delete this product ?")
                        .setPositiveButton(
                                "Delete",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int whichButton) {
                                        // The task gets both the id and the position, and on
                                        // success it removes the item at that position from the
                                        // list.
                                        universal_thread.executeAsyncTask(new delete_product_thread(data.get(position).getId(), position), null);
                                    }
                                })
                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create();

                deleteDialog.show();
            }
        });
        mViewHolder.img_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Dialog is made on every click and replaces the field, which both tasks
                // later dismiss.
                dialog = new Dialog(context);
                dialog.setContentView(R.layout.dialog_edit_product);
                dialog.setTitle("Edit Product");
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                final EditText edt_code = (EditText) dialog.findViewById(R.id.edt_code);
                final EditText edt_name = (EditText) dialog.findViewById(R.id.edt_name);
                // The fields start with the current values, so pressing Done without edits sends
                // the same name and code again.
                edt_code.setText(data.get(position).getCode());
                edt_name.setText(data.get(position).getName());
                Button btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
                Button btn_done = (Button) dialog.findViewById(R.id.btn_done);
                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // Text is read when Done is pressed, and the dialog stays open until the task
                // reports a reply code of "1".
                btn_done.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        universal_thread.executeAsyncTask(new product_update_thread(edt_name.getText().toString(), edt_code.getText().toString(), position), null);
                    }
                });
                // Both fields use the listener from key_monitor, which consumes Done and Enter so
                // neither key leaves the field or submits the form.
                edt_code.setOnEditorActionListener(key_monitor());
                edt_name.setOnEditorActionListener(key_monitor());
                dialog.show();
            }
        });

        return convertView;
    }

    private TextView.OnEditorActionListener key_monitor() {
        return new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returns true for the IME Done action, and for an Enter key only on ACTION_DOWN;
                // the event can be null for IME actions, so it is checked first.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    handled = true;
                } else if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    handled = true;
                }
                return handled;
            }
        };
    }

    /**
     * Shared by both task classes; each onPreExecute replaces it and each onPostExecute dismisses
     * it.
     */
    ProgressDialog progressDialog;

    public class delete_product_thread extends AsyncTask<Void, Void, String> {
        String id;
        int position;

        delete_product_thread(String id, int pos) {
            this.id = id;
            position = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The last argument true makes the dialog indeterminate, so it shows a spinner with no
            // progress value.
            progressDialog = ProgressDialog.show(context, context.getString(R.string.product_deleting), context.getString(R.string.working_), true);
        }

        @Override
        protected String doInBackground(Void... params) {
            // "a" marks failure: if the call throws, this value reaches onPostExecute and the
            // error branch runs.
            String result = "a";
            try {
                // The id is read from the list at this position; delete sends empty name and code
                // with the value "2".
                result = GeneralWSCall.add_product("", "", data.get(position).getId(), "2", prefs.GET_USER_ID());

            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                // A reply that is not valid JSON or has no reply-code key throws here and is
                // logged by the catch block.
                if (!result.equalsIgnoreCase("a")) {
                    JSONObject json = new JSONObject(result);
                    if (json.getString(context.getResources().getString(R.string.var_replycode)).equalsIgnoreCase("1")) {
                        // Removing the item shifts every later item down one place, and
                        // notifyDataSetChanged rebinds the rows so their listeners get the new
                        // positions.
                        data.remove(position);
                        notifyDataSetChanged();
                        // A null check is needed because the edit dialog may never have been
                        // opened before a delete.
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } else {
                        // Failures only write a timestamped message with the raw reply to a file;
                        // the user sees nothing beyond the progress dialog closing.
                        universal_thread.create_file(context, "Issue in Product deletion, Time = " + DateFormat.getDateTimeInstance().format(new Date()) + " result = " + result);
                    }
                } else {
                    universal_thread.create_file(context, "Issue in Product deletion, Time = " + DateFormat.getDateTimeInstance().format(new Date()) + " result = " + result);
                }
            } catch (Exception e) {
                universal_thread.create_file(context, "Error in Product deletion, Time = " + DateFormat.getDateTimeInstance().format(new Date()) + " result = " + result + " Error =" + e.toString());
            }
        }
    }

    /**
     * Sends the edited name and code for the product at the given position and, on success, writes
     * the new values back into that list item.
     */
    public class product_update_thread extends AsyncTask<Void, Void, String> {
        String name, code;
        int position;

        product_update_thread(String name, String code, int pos) {
            this.name = name;
            this.code = code;
            position = pos;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(context, context.getString(R.string.update_product), context.getString(R.string.working_), true);
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "a";
            try {
                // Update sends the value "0" together with the new name and code and the current
                // item's id.
                result = GeneralWSCall.add_product(name, code, data.get(position).getId(), "0", prefs.GET_USER_ID());

            } catch (Exception e) {
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            try {
                Log.e("update_ result", "" + result);
                if (!result.equalsIgnoreCase("a")) {
                    JSONObject json = new JSONObject(result);
                    if (json.getString(context.getResources().getString(R.string.var_replycode)).equalsIgnoreCase("1")) {
                        // The list item changes only after the server reply code is "1", so a
                        // failed update leaves the old values on screen.
                        data.get(position).setCode(code);
                        data.get(position).setName(name);
                        notifyDataSetChanged();
                        // No null check here, because an update is only started from the edit
                        // dialog, which sets the field first.
                        dialog.dismiss();
                    } else {
                        universal_thread.create_file(context, "Issue in Product update, Time = " + DateFormat.getDateTimeInstance().format(new Date()) + " result = " + result);
                    }
                } else {
                    universal_thread.create_file(context, "Issue in Product update, Time = " + DateFormat.getDateTimeInstance().format(new Date()) + " result = " + result);
                }
            } catch (Exception e) {
                universal_thread.create_file(context, "Error in Product update, Time = " + DateFormat.getDateTimeInstance().format(new Date()) + " result = " + result + " Error =" + e.toString());
            }
        }
    }

    /**
     * Looks up and holds one row's views once, so getView can bind data without calling
     * findViewById again.
     */
    private class MyViewHolder {
        TextView txt_name, txt_code;
        ImageView img_delete, img_edit;
        RelativeLayout top_layout;

        public MyViewHolder(View item) {
            txt_name = (TextView) item.findViewById(R.id.txt_name);
            txt_code = (TextView) item.findViewById(R.id.txt_code);
            img_delete = (ImageView) item.findViewById(R.id.img_delete);
            img_edit = (ImageView) item.findViewById(R.id.img_edit);
            top_layout = (RelativeLayout) item.findViewById(R.id.top_layout);
        }
    }

}
