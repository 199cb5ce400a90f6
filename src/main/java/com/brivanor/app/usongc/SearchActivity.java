/*
 * Shows a product search screen with two panels: a keyword panel, holding saved history chips and
 * hot-keyword chips, and a results list. The search field toggles between them. onCreate builds
 * the views, loads history from the "his" preferences into `array` and the history layout, and
 * posts one request for hot keywords. Tapping a chip or the search button leads to search(), which
 * posts the keyword with the current `sort` and `page`, moves the keyword to the end of the stored
 * history and reloads the chips. The sort tabs only change `sort`, reset `page` and post the
 * request again.
 */
package com.brivanor.app.usongc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.heaven7.android.dragflowlayout.DragAdapter;
import com.heaven7.android.dragflowlayout.DragFlowLayout;
import com.brivanor.app.usongc.adapter.SearchAdapter;
import com.brivanor.app.usongc.http.GsonRequest;
import com.brivanor.app.usongc.http.HttpAddress;
import com.brivanor.app.usongc.http.entity.SearchEntity;
import com.brivanor.app.usongc.http.entity.ShangChengEntity;
import com.brivanor.app.usongc.http.result.SearchResult;
import com.brivanor.app.usongc.http.result.ShopSearchResult;
import com.brivanor.app.usongc.tools.AesUtils;

import dorvirix.tools.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Created in onCreate and stopped in onDestroy; both the hot-keyword request and the goods
     * search are added to it.
     */
    private RequestQueue mQueue;
    /**
     * In-memory copy of the stored history list, set by read(); search() edits it and writes the
     * whole array back, so read() must have run before search().
     */
    private JSONArray array;
    private SharedPreferences sp_his;
    private ListView liv;
    /**
     * Same list instance the SearchAdapter was built with; responses change it in place and then
     * call notifyDataSetChanged, so replacing the reference would leave the adapter showing the
     * old list.
     */
    private ArrayList<ShangChengEntity> arrayList;
    private SearchAdapter adapter;
    private TextView tv_zonghe, tv_xiaoliang, tv_jiagegao, tv_jiagedi;
    /**
     * Sort codes as set in onClick: 0 by tv_zonghe, 1 by tv_xiaoliang, 2 by tv_jiagegao, 3 by
     * tv_jiagedi; each sort change resets page to 1, and both values are sent as decimal strings.
     */
    private int sort = 0, page = 1;
    private EditText edt;
    /**
     * Launching intent; its "search" extra becomes the hint of the search field.
     */
    private Intent intent;
    private DragFlowLayout drag_his, drag_hot;
    private TextView tv_search;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        mQueue = Volley.newRequestQueue(this);
        intent = getIntent();
        // Must run first: read() fills drag_his and the response from request() fills drag_hot,
        // and both are assigned here.
        initView();
        read();
        request();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mQueue.stop();
    }

    /**
     * Rebuilds the history chips from preferences. The default string is a JSON object with an
     * empty "his_list", so a first run or a cleared store parses to an empty array instead of
     * failing. The loop runs backwards so the most recent entry, which search() appends last,
     * comes first: stored ["a","b","c"] shows c, b, a. If parsing throws, `array` keeps its
     * previous value.
     */
    private void read()
    {
        sp_his = getSharedPreferences("his", MODE_PRIVATE);
        // Cleared first because read() is called again after each search and after clearing, and
        // addItem would otherwise duplicate chips.
        drag_his.getDragItemManager().clearItems();
        String his = sp_his.getString("his", "{\"his_list\":[]}");
        try
        {
            array = new JSONObject(his).getJSONArray("his_list");
            for (int i = array.length() - 1; i >= 0; i--)
                drag_his.getDragItemManager().addItem(new SearchEntity(array.getString(i)));
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Fetches hot keywords, sending only the AES-encrypted login token. A response code of 1 adds
     * response.hot_list to the hot layout; any other code shows the server's `res` text, and a
     * network error shows the generic network string.
     */
    private void request()
    {
        String token = getSharedPreferences("user", MODE_PRIVATE).getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY", "YOUR_AES_IV");
        params.put("token", jiami_token);
        GsonRequest<SearchResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_SEARCH_DATA, SearchResult.class, null, new Response.Listener<SearchResult>()
        {
            @Override
            public void onResponse(SearchResult response)
            {
                if (response.code == 1)
                {
                    // addItems appends; this is reached once per onCreate, so the hot layout is
                    // never cleared.
                    drag_hot.getDragItemManager().addItems(response.hot_list);
                }
                else
                {
                    Toast.makeText(SearchActivity.this, response.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Utils.print("error " + error);
                Toast.makeText(SearchActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Posts a goods search in which token, current field text, sort and page are each encrypted
     * separately as strings. On success it switches from the keyword panel to the results list,
     * fills the list and hides the keyboard. `clear` is true for a new keyword or a sort change,
     * so the list is replaced; false would append the response to the current rows.
     */
    private void requestShangpin(final boolean clear)
    {
        String token = getSharedPreferences("user", MODE_PRIVATE).getString("token", "");
        HashMap<String, String> params = new HashMap<>();
        String jiami_token = AesUtils.encrypt(token, "YOUR_AES_KEY", "YOUR_AES_IV");
        String jiami_search = AesUtils.encrypt(edt.getText().toString(), "YOUR_AES_KEY", "YOUR_AES_IV");
        String jiami_sort = AesUtils.encrypt(sort + "", "YOUR_AES_KEY", "YOUR_AES_IV");
        String jiami_page = AesUtils.encrypt(page + "", "YOUR_AES_KEY", "YOUR_AES_IV");
        params.put("token", jiami_token);
        params.put("search", jiami_search);
        params.put("sort", jiami_sort);
        params.put("page", jiami_page);
        GsonRequest<ShopSearchResult> request = new GsonRequest<>(Request.Method.POST, HttpAddress.ADDRESS + HttpAddress.METHOD_SHOP_SEARCH, ShopSearchResult.class, null, new Response.Listener<ShopSearchResult>()
        {
            @Override
            public void onResponse(ShopSearchResult response)
            {
                if (response.code == 1)
                {
                    findViewById(R.id.ll_search).setVisibility(View.GONE);
                    findViewById(R.id.ll_search_liv).setVisibility(View.VISIBLE);
                    // Checked inside the callback, so the decision is the one made when the
                    // request was sent, even if another request finished first.
                    if (clear)
                        arrayList.clear();
                    arrayList.addAll(response.goods_list);
                    adapter.notifyDataSetChanged();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive(edt))
                    {
                        //收起软件盘
                        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
                    }
                }
                else
                {
                    Toast.makeText(SearchActivity.this, response.res, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener()
        {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                Toast.makeText(SearchActivity.this, getString(R.string.qingjianchawangluo), Toast.LENGTH_LONG).show();
            }
        });
        request.setParams(params);
        mQueue.add(request);
    }

    /**
     * Looks up views and wires listeners; the drag adapters store each chip's SearchEntity as its
     * view tag, and the click handlers read the keyword back from that tag.
     */
    private void initView()
    {
        arrayList = new ArrayList<>();
        findViewById(R.id.ibtn_back).setOnClickListener(this);
        findViewById(R.id.tv_search).setOnClickListener(this);
        findViewById(R.id.tv_clear).setOnClickListener(this);
        tv_search = (TextView) findViewById(R.id.tv_search);
        drag_hot = (DragFlowLayout) findViewById(R.id.draglayout_hot);
        drag_his = (DragFlowLayout) findViewById(R.id.draglayout_his);
        drag_his.setDragAdapter(new DragAdapter<SearchEntity>()
        {
            @Override
            public int getItemLayoutId()
            {
                return R.layout.item_drag_flow;
            }

            @Override
            public void onBindData(View view, int dragState, SearchEntity data)
            {
                // The tag is what getData and performClick read back, so it must be set on every
                // bind.
                view.setTag(data);
                TextView tv = (TextView) view.findViewById(R.id.tv_text);
                tv.setTextColor(0xff333333);
                tv.setText(data.antistop);
            }

            @Override
            public
            @NonNull
            SearchEntity getData(View view)
            {
                return (SearchEntity) view.getTag();
            }
        });
        drag_hot.setDragAdapter(new DragAdapter<SearchEntity>()
        {
            @Override
            public int getItemLayoutId()
            {
                return R.layout.item_drag_flow;
            }

            @Override
            public void onBindData(View view, int dragState, SearchEntity data)
            {
                view.setTag(data);
                TextView tv = (TextView) view.findViewById(R.id.tv_text);
                // Hot entries with is_fen equal to 1 get a different text color; all others use
                // the same color as history chips.
                if (data.is_fen == 1)
                {
                    tv.setTextColor(0xffff2457);
                }
                else
                {
                    tv.setTextColor(0xff333333);
                }
                tv.setText(data.antistop);
            }

            @Override
            public
            @NonNull
            SearchEntity getData(View view)
            {
                return (SearchEntity) view.getTag();
            }
        });
        // Tapping a history chip copies its keyword into the field and searches; returning true
        // reports the click as handled.
        drag_his.setOnItemClickListener(new DragFlowLayout.OnItemClickListener()
        {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public boolean performClick(DragFlowLayout dragFlowLayout, View view, MotionEvent motionEvent, int i)
            {
                SearchEntity entity = (SearchEntity) view.getTag();
                edt.setText(entity.antistop);
                search();
                return true;
            }
        });
        drag_hot.setOnItemClickListener(new DragFlowLayout.OnItemClickListener()
        {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public boolean performClick(DragFlowLayout dragFlowLayout, View view, MotionEvent motionEvent, int i)
            {
                SearchEntity entity = (SearchEntity) view.getTag();
                edt.setText(entity.antistop);
                search();
                return true;
            }
        });
        tv_zonghe = (TextView) findViewById(R.id.tv_zonghe);
        tv_xiaoliang = (TextView) findViewById(R.id.tv_xiaoliang);
        tv_jiagedi = (TextView) findViewById(R.id.tv_jiagedi);
        tv_jiagegao = (TextView) findViewById(R.id.tv_jiagegao);
        findViewById(R.id.tv_zonghe).setOnClickListener(this);
        findViewById(R.id.tv_xiaoliang).setOnClickListener(this);
        findViewById(R.id.tv_jiagedi).setOnClickListener(this);
        findViewById(R.id.tv_jiagegao).setOnClickListener(this);
        edt = (EditText) findViewById(R.id.edt_search);
        edt.setHint(intent.getStringExtra("search"));
        liv = (ListView) findViewById(R.id.liv_search);
        adapter = new SearchAdapter(this, arrayList);
        liv.setAdapter(adapter);
        // `position` indexes arrayList directly, which holds because the adapter is built on that
        // same list; the product's goods_id is passed to the detail screen as "id".
        liv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent = new Intent(SearchActivity.this, ShangpinDetailActivity.class);
                intent.putExtra("id", arrayList.get(position).goods_id);
                startActivity(intent);
            }
        });
        findViewById(R.id.tv_search).setOnClickListener(this);
        // Gaining focus brings the keyword panel back over the results; search() clears focus, so
        // the next tap on the field triggers this again.
        edt.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    findViewById(R.id.ll_search_liv).setVisibility(View.INVISIBLE);
                    findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
                }
            }
        });
        edt.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Emptying the field returns to the keyword panel; other text changes leave the
                // panels as they are.
                if (s.length() == 0)
                {
                    findViewById(R.id.ll_search).setVisibility(View.VISIBLE);
                    findViewById(R.id.ll_search_liv).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Annotated for API 19 because JSONArray.remove, used below, exists only from that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void search()
    {
        edt.clearFocus();
        requestShangpin(true);
        // With an empty history the keyword is appended directly. Otherwise earlier equal entries
        // are removed first, so the keyword moves to the end and read() shows it first: ["a","b"]
        // searching "a" becomes ["b","a"], displayed a, b.
        if (array.length() == 0)
        {
            array.put(edt.getText().toString());
            SharedPreferences.Editor editor = sp_his.edit();
            // Wrapped in the same {"his_list": [...]} shape that read() parses.
            editor.putString("his", "{\"his_list\":" + array.toString() + "}");
            // commit writes synchronously, so the read() below sees the new value.
            editor.commit();
        }
        else
        {
            for (int i = 0; i < array.length(); i++)
            {
                try
                {
                    if (array.getString(i).equals(edt.getText().toString()))
                        array.remove(i);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
            }
            array.put(edt.getText().toString());
            SharedPreferences.Editor editor = sp_his.edit();
            editor.putString("his", "{\"his_list\":" + array.toString() + "}");
            editor.commit();
        }
        Utils.print("array:" + array.toString());
        // Re-parses the saved string, replacing `array` and rebuilding the history chips.
        read();
    }


    /**
     * Suppressed because onClick calls search(), which is marked as needing API 19.
     */
    @SuppressLint("NewApi")
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ibtn_back:
                finish();
                break;
            case R.id.tv_search:
                // An empty field shows a toast and sends nothing.
                if (edt.getText().toString().equals(""))
                    Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                else
                    search();
                break;
            case R.id.tv_zonghe:
                // Each sort tab acts only if it isn't already the active sort. It highlights
                // itself, resets the other three colors, sets its code, starts again at page 1 and
                // replaces the list.
                if (sort != 0)
                {
                    tv_zonghe.setTextColor(0xffffa000);
                    tv_xiaoliang.setTextColor(0xff333333);
                    tv_jiagegao.setTextColor(0xff333333);
                    tv_jiagedi.setTextColor(0xff333333);
                    sort = 0;
                    page = 1;
                    requestShangpin(true);
                }
                break;
            case R.id.tv_jiagedi:
                if (sort != 3)
                {
                    tv_zonghe.setTextColor(0xff333333);
                    tv_xiaoliang.setTextColor(0xff333333);
                    tv_jiagegao.setTextColor(0xff333333);
                    tv_jiagedi.setTextColor(0xffffa000);
                    sort = 3;
                    page = 1;
                    requestShangpin(true);
                }
                break;
            case R.id.tv_jiagegao:
                if (sort != 2)
                {
                    tv_zonghe.setTextColor(0xff333333);
                    tv_xiaoliang.setTextColor(0xff333333);
                    tv_jiagegao.setTextColor(0xffffa000);
                    tv_jiagedi.setTextColor(0xff333333);
                    sort = 2;
                    page = 1;
                    requestShangpin(true);
                }
                break;
            case R.id.tv_xiaoliang:
                if (sort != 1)
                {
                    tv_zonghe.setTextColor(0xff333333);
                    tv_xiaoliang.setTextColor(0xffffa000);
                    tv_jiagegao.setTextColor(0xff333333);
                    tv_jiagedi.setTextColor(0xff333333);
                    sort = 1;
                    page = 1;
                    requestShangpin(true);
                }
                break;
            case R.id.tv_clear:
                SharedPreferences.Editor editor = sp_his.edit();
                // Removes every key in the "his" preferences; read() then falls back to the empty
                // default and shows no history chips.
                editor.clear();
                editor.commit();
                read();
                break;
        }
    }
}
