/*
 * Binds passengers to list rows, each with a RadioButton showing name and ID number and a delete
 * icon. The adapter is the click listener for both views, and each view's tag holds its row
 * position, so a click toggles that passenger's isCheck or opens a delete confirmation. Confirming
 * removes the passenger from the list the activity also holds and calls the host
 * ChoicePassengerActivity's savePassengers. The context must therefore be that activity.
 */
package com.teltalio.customer.tools.trainticket;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.teltalio.customer.R;
import com.teltalio.customer.enty.Passenger;

import java.util.List;

public class ChoicePassengerAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<Passenger> passengers;
    private LayoutInflater inflater;
    private AlertDialog dialog;

    public ChoicePassengerAdapter(Context context, List<Passenger> passengers) {
        this.context = context;
        this.passengers = passengers;
        inflater = LayoutInflater.from(context);
    }

    /**
     * This does not refresh the view, so the caller must follow it with notifyDataSetChanged, as
     * ChoicePassengerActivity does.
     */
    public void setPassengers(List<Passenger> passengers) {
        this.passengers = passengers;
    }

    @Override
    public int getCount() {
        return passengers.size();
    }

    public List<Passenger> getPassengers() {
        return passengers;
    }

    @Override
    public Object getItem(int position) {
        return passengers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Listeners are attached once per inflated row. The position tags are refreshed on every
        // bind, so a recycled row reports the position it currently shows.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.choice_passengers_list_item, null);
            holder.rb = (RadioButton) convertView.findViewById(R.id.rb);
            holder.del = (ImageView) convertView.findViewById(R.id.del);
            holder.rb.setOnClickListener(this);
            holder.del.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Passenger p = (Passenger) getItem(position);
        if (p != null) {
            holder.rb.setChecked(p.isCheck);
            holder.rb.setText(p.getName() + "\n" + p.getIds());
        }

        holder.rb.setTag(position);
        holder.del.setTag(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        int position = (Integer) v.getTag();
        Passenger p = (Passenger) getItem(position);
        if (id == R.id.rb) {
            // A RadioButton cannot be unchecked by a click on its own, so the model flag is
            // flipped first and then pushed back to the button to allow unticking.
            p.isCheck = !p.isCheck;
            ((RadioButton) v).setChecked(p.isCheck);
        } else if (id == R.id.del) {
            showDialog(position);
        }
    }

    /**
     * The dialog is built once and reused. Its shared confirm listener receives no row, so the
     * target row is kept in the position field.
     */
    private void showDialog(int posistion) {
        if (dialog == null) {
            dialog = new AlertDialog.Builder(context).create();
            dialog.setTitle("移除常用乘客");
            dialog.setMessage("是否删除常用乘客？");
            dialog.setCanceledOnTouchOutside(true);
            // A null listener still lets the negative button dismiss the dialog without removing
            // anything.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", listener);
        }
        position = posistion;
        dialog.show();

    }

    // 待删除的乘客位置
    private int position = -1;

    /**
     * position holds the row of the most recent dialog, or -1 before any. The list shrinks before
     * the view refresh and the storage rewrite, so positions of later rows shift down by one.
     */
    private DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (position >= 0) {
                passengers.remove(position);
                notifyDataSetChanged();
                ((ChoicePassengerActivity) context).savePassengers();
            }
        }
    };

    class ViewHolder {
        RadioButton rb;
        ImageView del;
    }
}
