/*
 * Lists the orders of one user, whose id arrives as the intent's "id" extra, and lets each order
 * be confirmed as shipped. request() posts the encrypted token and that id as user_id, appends the
 * returned list to arrayList and refreshes the adapter. The adapter picks one of two row views for
 * each entry from its type field. popTitle asks for confirmation; on the confirming button it
 * posts the entry's shop_order_id and type, and a code-1 reply removes that entry from the list.
 * The views are added by hand into the HFActivity contentView, without calling setContentView.
 */
package com.brivanor.app.usongc;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.HttpResult;
import com.brivanor.app.usongc.http.entity.PeisongOrderDetailEntity;
import com.brivanor.app.usongc.http.result.PeisongOrderDetailResult;
import com.brivanor.app.usongc.tools.AesUtils;
import com.brivanor.app.usongc.view.PeisongOrderDetailView;
import com.brivanor.app.usongc.view.PeisongOrderDetailView2;
import com.brivanor.app.usongc.view.TitleBarView;

import dorvirix.uitools.HFListViewAdapter;
import dorvirix.uitools.ProgersssDialog;
import dorvirix.uitools.UITools;
import dorvirix.view.HFActivity;
import dorvirix.view.HFListView;

import java.util.ArrayList;
import java.util.HashMap;

public class PeiSongOrderDetailActivity extends HFActivity implements View.OnClickListener {
    private Intent intent;
    private HFListView listView;
    private HFListViewAdapter adapter;
    /**
     * Backing list shared with the adapter: request() appends to it, and a confirmed shipment
     * removes from it.
     */
    private ArrayList<PeisongOrderDetailEntity> arrayList;
    private RequestQueue mQueue;
    /**
     * Progress dialog field, assigned anew each time request() or the confirming button in
     * popTitle sends a request.
     */
    private ProgersssDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mQueue = Volley.newRequestQueue(this);
        // Light grey page background behind the title bar and the list.
        contentView.hfSetBackgroundColor(0xfff4f4f4);
        intent = getIntent();
        addView();
        request();
    }

    /**
     * Shows a two-button confirmation dialog for one entry. The entity parameter is final so the
     * anonymous listeners can read it when a button is clicked.
     */
    public void popTitle(final PeisongOrderDetailEntity entity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确认发货");
        // The positive button only dismisses; the negative button is the one that sends the
        // shipment request.
        builder.setPositiveButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The click parameter named dialog shadows the field, so the field is reached
                // through PeiSongOrderDetailActivity.this.
                PeiSongOrderDetailActivity.this.dialog = new ProgersssDialog(PeiSongOrderDetailActivity.this);
                String token = getSharedPreferences("user", MODE_PRIVATE).getString("token", "");
                HashMap<String, String> params = new HashMap<>();
                String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY");
                // String concatenation turns shop_order_id and type into text before they are
                // encrypted with the same key and IV as the token.
                String jiami_id = AesUtils.encrypt(entity.shop_order_id + "", "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY");
                String jiami_type = AesUtils.encrypt(entity.type + "", "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY");
                params.put("token", jiami_token);
                params.put("shop_order_id", jiami_id);
                params.put("type", jiami_type);
                GsonRequest<HttpResult> request = new GsonRequest<>(Request.Method.POST,
                        HttpAddress.ADDRESS + HttpAddress.METHOD_COURIER_SHOP_ORDER_SUCCESS,
                        HttpResult.class, null, new Response.Listener<HttpResult>() {
                    @Override
                    public void onResponse(HttpResult result) {
                        PeiSongOrderDetailActivity.this.dialog.dismiss();

                        // The server's res text is shown whatever the code; only code 1 removes
                        // the row.
                        Toast.makeText(PeiSongOrderDetailActivity.this, result.res, Toast.LENGTH_SHORT).show();
                        if (result.code == 1) {
                            // ArrayList.remove(Object) drops the first element equal to entity by
                            // equals, and notifyDataSetChanged redraws the list without it.
                            arrayList.remove(entity);
                            adapter.notifyDataSetChanged();
                        }

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // The progress dialog is dismissed on failure too, and the row stays in
                        // the list.
                        PeiSongOrderDetailActivity.this.dialog.dismiss();
                        print("error " + volleyError);

                        Toast.makeText(PeiSongOrderDetailActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
                    }
                });
                request.setParams(params);
                mQueue.add(request);

            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        // This local dialog also shadows the field for the rest of the method.
        AlertDialog dialog = builder.create();
        dialog.show();
        // getButton is called after show() because the buttons exist only once the dialog is
        // shown. The confirming button is coloured blue and the other one grey.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(0xff149eff);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(0xff888888);
    }

    private void addView() {
        arrayList = new ArrayList<>();
        // Title bar with this activity as its click listener; its left button reaches onClick
        // tagged with TitleBarView.LEFT_BUTTON_TAG.
        TitleBarView titleBarView = contentView.hfAddView(new TitleBarView(this, "客户订单", 0xff333333, 0xffffffff, R.mipmap.btn_back, 0, this));

        // The list fills the screen width and is placed 10dp below the title bar's bottom. Its
        // height is the contentView height minus the title bar height minus 10dp, read at the time
        // addView runs.
        listView = contentView.hfAddView(new HFListView(this))
                .hfSetSize(UITools.screenWidth,
                        contentView.getHeight() - titleBarView.getHeight() - dp(10))
                .hfSetY(titleBarView.getBottom() + dp(10));
        adapter = new HFListViewAdapter<PeisongOrderDetailEntity>(arrayList) {

            @Override
            protected View getView(PeisongOrderDetailEntity object, int position, View convertView, ViewGroup parent) {
                PeisongOrderDetailView view = null;
                PeisongOrderDetailView2 view2 = null;
                // A row view is built and initialised only when no convertView is supplied, and
                // the view type decides which of the two classes is created.
                if (convertView == null) {
                    switch (getItemViewType(position)) {
                        case 0:
                            view = new PeisongOrderDetailView(PeiSongOrderDetailActivity.this, PeiSongOrderDetailActivity.this);
                            view.initView();
                            convertView = view;
                            break;
                        case 1:
                            view2 = new PeisongOrderDetailView2(PeiSongOrderDetailActivity.this, PeiSongOrderDetailActivity.this);
                            view2.initView();
                            convertView = view2;
                            break;
                    }
                } else {
                    switch (getItemViewType(position)) {
                        case 0:
                            view = (PeisongOrderDetailView) convertView;
                            break;
                        case 1:
                            view2 = (PeisongOrderDetailView2) convertView;
                            break;
                    }
                }

                // Whichever of view or view2 was set above is filled from the entry; the other one
                // stays null.
                switch (getItemViewType(position)) {
                    case 0:
                        view.setInfo(object);
                        break;
                    case 1:
                        view2.setInfo(object);
                        break;
                }
                return convertView;
            }

            @Override
            public int getItemViewType(int position) {
                // Maps type 1 to view type 0 (PeisongOrderDetailView) and type 2 to view type 1
                // (PeisongOrderDetailView2). Together with getViewTypeCount of 2, this means each
                // entry's type is expected to be 1 or 2.
                return arrayList.get(position).type - 1;
            }

            @Override
            public int getViewTypeCount() {
                return 2;
            }
        };

        listView.setAdapter(adapter);
    }


    private void request() {
        dialog = new ProgersssDialog(this);
        String token = getSharedPreferences("user", MODE_PRIVATE).getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY");
        // The id from the launching intent is sent as user_id.
        String jiami_user_id = AesUtils.encrypt(intent.getStringExtra("id"), "YOUR_AES_KEY_16B", "YOUR_AES_IV_16BY");
        params.put("token", jiami_token);
        params.put("user_id", jiami_user_id);

        GsonRequest<PeisongOrderDetailResult> request = new GsonRequest<>(Request.Method.POST,
                HttpAddress.ADDRESS + HttpAddress.METHOD_COURIER_SHOP_ORDER_GOODS,
                PeisongOrderDetailResult.class, null, new Response.Listener<PeisongOrderDetailResult>() {
            @Override
            public void onResponse(PeisongOrderDetailResult result) {
                dialog.dismiss();
                // On code 1 the returned entries are appended to any already in arrayList rather
                // than replacing them.
                if (result.code == 1) {

                    arrayList.addAll(result.list);
                    adapter.notifyDataSetChanged();
                } else {
                    // Any other code leaves the list as it is and shows the server's res text.
                    Toast.makeText(PeiSongOrderDetailActivity.this, result.res, Toast.LENGTH_LONG).show();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dialog.dismiss();
                print("error " + volleyError);

                    Toast.makeText(PeiSongOrderDetailActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();

            }
        });
        request.setParams(params);
        mQueue.add(request);
    }


    @Override
    public void onClick(View v) {
        // Every click routed here is expected to carry an int tag. Only the title bar's
        // left-button tag is handled, and it closes the screen.
        int tag = (int) v.getTag();
        switch (tag) {
            case TitleBarView.LEFT_BUTTON_TAG:
                finish();
                break;


        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the dispatchers of the queue created in onCreate.
        mQueue.stop();
    }
}
