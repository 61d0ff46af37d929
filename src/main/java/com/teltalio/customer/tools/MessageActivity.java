/*
 * Shows messages of category 3: cached ones from MessageFile on create, then one server fetch
 * whose results are appended, with the adapter's contents written back to MessageFile in
 * onDestroy. Tapping a row hides the list and fills a detail panel. The trash button clears the
 * whole list after confirmation. The detail delete icon and each row's delete icon remove one
 * message. The isdelOne flag, set by whichever control opened the shared confirm dialog, tells the
 * dialog's OK button which of the two deletes to perform. The back arrow, the hardware back key
 * and the back view each close the detail panel first and leave the screen only when the list is
 * showing.
 */
package com.teltalio.customer.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltalio.customer.BaseApplication;
import com.teltalio.customer.MessageFile;
import com.teltalio.customer.R;
import com.teltalio.customer.customer.WeijinBaseActivity;
import com.teltalio.customer.enty.Message;
import com.teltalio.customer.request.CustomerAsyncTask;
import com.teltalio.pay.http.PayException;
import com.teltalio.pay.http.Response;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageActivity extends WeijinBaseActivity implements View.OnClickListener {

    private ListView mList;

    private ArrayAdapter<Message> listAdapter;
    /**
     * The same category is read from the cache here, saved with a literal 3 in onDestroy and sent
     * as "3" to the server, so all three must stay in step.
     */
    private static final int REQUEST_INDEX = 3;
    /** 详情显示区域 */
    private RelativeLayout mDetialLayout;
    private TextView mMsgDtlTitle;
    private TextView mMsgDtlCtime;
    private TextView mMsgDtlContent;
    private ImageView mMsfDtlDel;
    private Message mClickMsg;
    /**
     * Lets doLeft tell whether back should close the detail panel or leave the screen.
     */
    private boolean isDetialListVisible;
    /**
     * Set true by the single-delete controls and false by the trash button before the dialog
     * opens; OK reads it to choose between removing one message and clearing all of them, then
     * resets it.
     */
    private boolean isdelOne=false;
    private boolean mFetched = false;

    DateFormat format2 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        mList = (ListView) findViewById(R.id.message_list);

        mDetialLayout = (RelativeLayout) findViewById(R.id.message_detial_layout);
        mMsgDtlTitle = (TextView) findViewById(R.id.message_title);
        mMsgDtlCtime = (TextView) findViewById(R.id.message_creattime);
        mMsgDtlContent = (TextView) findViewById(R.id.message_content);
        mMsfDtlDel = (ImageView) findViewById(R.id.message_detial_del);
        mMsfDtlDel.setOnClickListener(this);
        // Creates listAdapter, which the fetch in onResume and the save in onDestroy both depend
        // on.
        loadLocalData();

        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tag holds the Message bound in CustomListAdapter.getView, so the tapped item
                // comes from the row view rather than from a position lookup.
                Message msg = (Message) view.getTag();
                // Kept so the detail panel's delete icon knows which message to remove.
                mClickMsg = msg;
                mList.setVisibility(View.GONE);
                // 显示详细信息
                mDetialLayout.setVisibility(View.VISIBLE);
                isDetialListVisible = true;
                mMsgDtlTitle.setText(msg.getTitle());
                mMsgDtlCtime.setText(msg.getCreateTime());
                mMsgDtlContent.setText(msg.getContent());
            }
        });

        setCenter("消息列表");
        setLeft(R.drawable.icon_arrow_left);
        setRight(R.drawable.icon_trach);
    }

    @Override
    protected void doRight() {
        super.doRight();
        // 清空列表
        mDetialLayout.setVisibility(View.GONE);
        isDetialListVisible = false;
        mList.setVisibility(View.VISIBLE);
        isdelOne=false;
        showDelConfirmDialog(getString(R.string.message_del_hint), null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetches once per activity instance (again only after a failed fetch), since the
        // results are appended to what the adapter already holds.
        if (!mFetched) {
            mFetched = true;
            getMessage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Whatever remains after deletions is saved; an empty adapter still saves an empty array
        // for category 3.
        JSONArray jsonArray = new JSONArray();
        if (listAdapter != null && !listAdapter.isEmpty()) {
            for (int i = 0; i < listAdapter.getCount(); i++) {
                Message ms = (Message) listAdapter.getItem(i);
                jsonArray.put(ms.toJSONObject());
            }
        }
        MessageFile.getInstance(this).saveMessage(3, jsonArray);
    }

    @Override
    public void onClick(View v) {
        if (v == mMsfDtlDel) {
            isdelOne=true;
            // The dialog receives mClickMsg now, so hiding the detail panel right after does not
            // change which message OK removes.
            showDelConfirmDialog(getString(R.string.message_delone_hint), mClickMsg);
            mDetialLayout.setVisibility(View.GONE);
            isDetialListVisible = false;
            mList.setVisibility(View.VISIBLE);

        } else {
            switch (v.getId()) {
            case R.id.back:
                // isShown is true only when the panel and all of its ancestors are visible.
                if (mDetialLayout.isShown()) {
                    mDetialLayout.setVisibility(View.GONE);
                    isDetialListVisible = false;
                    mList.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                
                break;

            default:
                break;
            }
        }
    }

    private class DelMessageClick implements View.OnClickListener {
        private Message msg;

        public DelMessageClick(Message msg) {
            this.msg = msg;
        }

        @Override
        public void onClick(View v) {
            isdelOne=true;
            showDelConfirmDialog(getString(R.string.message_delone_hint), msg);
        }
    }

    private void showDelConfirmDialog(String hint, final Message msg) {
        // The dialog is shown before its window content is replaced, because an AlertDialog
        // installs its own layout when first shown and would otherwise overwrite the custom one.
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.dialog_style_4);
        TextView message = (TextView) window.findViewById(R.id.dialog_message);
        message.setText(hint);

        TextView ok = (TextView) window.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** 删除本地 */
                if(isdelOne){
                    deleteMessage(msg);
                    isdelOne=false;
                }else{
                    listAdapter.clear();
                    listAdapter.notifyDataSetChanged();
                }
                
                // The adapter is set again after either delete, so the list rebinds its rows from
                // the updated data.
                mList.setAdapter(listAdapter);
                dlg.cancel();
            }
        });

        TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.cancel();
            }
        });

    }

    private void loadLocalData() {
        // The layout id passed here is not used for rows, because the overridden getView inflates
        // message_list_item.
        listAdapter = new CustomListAdapter(this, R.layout.qa_list_item);
        List<Message> msgs = MessageFile.getInstance(this).getLocalMessage(REQUEST_INDEX);
        if (msgs != null && msgs.size() > 0) {
            for (Message m : msgs) {
                listAdapter.add(m);
            }
        }
        mList.setAdapter(listAdapter);
    }

    private void getMessage() {
        CustomerAsyncTask task = new CustomerAsyncTask(this) {

            Response res = null;

            @Override
            public void onPrepare() {
                // The progress text is set only when nothing is cached; with cached rows the fetch
                // runs without it.
                if (listAdapter.getCount() <= 0) {
                    setMessage("正在获取消息...");
                }
                super.onPrepare();
            }

            @Override
            public void doInBack() {
                try {
                    // The last update time stored for this category is sent with the request.
                    String lastTime = MessageFile.getInstance(MessageActivity.this).getTagFileUpdateTime(REQUEST_INDEX);
                    res = MessageActivity.this.getApi().getMessage(MessageActivity.this,BaseApplication.getLoginUser().getCustomerID(), "3",lastTime, 1, 50);
                } catch (PayException e) {
                    e.printStackTrace();
                    res = new Response();
                    res.flag = 0;
                    res.errorMsg = e.getMessage();
                }
            }

            @Override
            public void onPosExcute() {
                super.onPosExcute();
                if (res.flag == 0) {
                    // Clearing the flag lets the next onResume try the fetch again.
                    mFetched = false;
                    MessageActivity.this.showMsg(res.errorCode + ":" + res.errorMsg);
                } else {
                    JSONArray json = ((JSONObject) res.data).optJSONArray("list");
                    List<Message> temp = Message.parseJson(json);
                    if (temp != null && temp.size() > 0) {
                        for (Message msg : temp) {
                            // Fetched messages are appended after the cached ones with no
                            // duplicate check: two cached plus three fetched give five rows in
                            // that order.
                            listAdapter.add(msg);
                        }
                    }
                    listAdapter.notifyDataSetChanged();
                }
            }

        };
        task.excute();
    }

    private void deleteMessage(final Message message) {
        // ArrayAdapter.remove drops the first item equal to the given message.
        listAdapter.remove(message);
        listAdapter.notifyDataSetChanged();
        showToast("删除成功");
    }

    @Override
    protected void doLeft() {
        // When the detail panel is open, back only closes it; otherwise the base handling runs.
        if (isDetialListVisible) {
            mDetialLayout.setVisibility(View.GONE);
            isDetialListVisible = false;
            mList.setVisibility(View.VISIBLE);
        } else {
            super.doLeft();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back press goes through doLeft and is reported as not handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getRepeatCount() == 0) {
                doLeft();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    class CustomListAdapter extends ArrayAdapter<Message> {
        public CustomListAdapter(Context context, int textViewResourceId) {
            super(context, textViewResourceId);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.message_list_item, null);
            }
            // The tag is reset on every bind, including for recycled views, so the item click
            // listener always reads the row's current message.
            convertView.setTag(getItem(position));
            ((TextView) convertView.findViewById(R.id.message_item_title)).setText(getItem(position).getTitle());
            ((TextView) convertView.findViewById(R.id.message_item_creattime))
                    .setText(getItem(position).getCreateTime());
            ImageView del = ((ImageView) convertView.findViewById(R.id.message_item_del));
            // A new listener is made on each bind so the delete icon targets the message now shown
            // in this row, not one from an earlier use of the view.
            del.setOnClickListener(new DelMessageClick(getItem(position)));
            return convertView;
        }
    }
}
