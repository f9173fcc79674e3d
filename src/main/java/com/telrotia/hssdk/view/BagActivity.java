/*
 * Shows the user's bag as one list with two tabs, each backed by its own adapter. Both adapters
 * are filled once by the two server requests started at the end of onCreate. The tab buttons only
 * recolour themselves and swap which adapter the ListView shows, so switching tabs never fetches
 * again. Each response is parsed with Gson into its entity class, and the parsed list is handed to
 * the matching adapter.
 */
package com.telrotia.hssdk.view;

import android.app.Activity;
import android.app.ListFragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telrotia.hssdk.entity.Bag;
import com.telrotia.hssdk.entity.BagScore;
import com.telrotia.hssdk.http.HttpCallBack;
import com.telrotia.hssdk.http.HttpUtil;
import com.telrotia.hssdk.util.BagAdapter;
import com.telrotia.hssdk.util.BagScoreAdp;
import com.telrotia.hssdk.util.ResourceUtil;

import java.util.ArrayList;

public class BagActivity extends Activity {

    ListView bagListView;
    ListFragment listFragment1;
    ListFragment listFragment2;

    /**
     * Created empty when the activity is constructed, so the list and the tab clicks always have
     * an adapter before any response arrives; getTicketData fills it later through setData.
     */
    final BagAdapter  ticketAdapter=new BagAdapter(new ArrayList<>(),this);
    /**
     * Empty until getGoodsData's response arrives; this is the adapter the list shows first and the
     * one btn1 selects.
     */
    final BagScoreAdp goodsAdapter=new BagScoreAdp(this,new ArrayList<>());

     @Override
     protected void onResume() {
     super.onResume();
     }
     @Override
     protected void onPause() {
     super.onPause();
     }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(getApplicationContext(), "act_bag"));
        bagListView=findViewById(ResourceUtil.getId(getApplicationContext(), "bagListView"));
        TextView title=findViewById(ResourceUtil.getId(getApplicationContext(), "title"));

        findViewById(ResourceUtil.getId(getApplicationContext(), "iv_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();  //关闭窗口
            }
        });
        listFragment1=new ListFragment();
        listFragment2=new ListFragment();


        listFragment1.setListAdapter(ticketAdapter);
        listFragment2.setListAdapter(goodsAdapter);
        // The initial adapter matches btn1's tab, so the screen opens on the list that getGoodsData
        // fills.
        bagListView.setAdapter(goodsAdapter);

        title.setText("我的背包");



        TextView btn1=findViewById(ResourceUtil.getId(getApplicationContext(), "btn1"));
        TextView btn2=findViewById(ResourceUtil.getId(getApplicationContext(), "btn2"));
        // btn1 colours itself orange, turns btn2 black and shows goodsAdapter; btn2 does the
        // mirror image with ticketAdapter. Each adapter keeps its own data, so switching back and
        // forth shows what was already loaded.
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btn2.setTextColor(Color.BLACK);
                btn1.setTextColor(Color.parseColor("#FFAC37"));
                bagListView.setAdapter(goodsAdapter);

            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                btn2.setTextColor(Color.parseColor("#FFAC37"));
                btn1.setTextColor(Color.BLACK);
                bagListView.setAdapter(ticketAdapter);
            }
        });
        // The two requests run independently, so whichever answers first fills its adapter while
        // the other tab stays empty until its own response comes in.
        getTicketData();
        getGoodsData();

    }
    /**
     * Posts the request for the list behind btn2's tab, then parses the result into a Bag and
     * passes its list to ticketAdapter.
     */
    public void getTicketData(){
        HttpUtil.url("https://www.sdk-host.example/?ct=azmember&ac=myActivityTicketList").post(new HttpCallBack() {
            @Override
            public void onSuccess(String data, String message) {
                Bag bag = new Gson().fromJson(data, Bag.class);
                ticketAdapter.setData(bag.getList());
            }
        });
    }
    /**
     * Same pattern as getTicketData, but the result is parsed as BagScore and feeds goodsAdapter, the
     * list shown by default.
     */
    public void getGoodsData(){

        HttpUtil.url("https://www.sdk-host.example/?ct=azmember&ac=myIntegralGoodsList").post(new HttpCallBack() {
                                                                                   @Override
                                                                                   public void onSuccess(String data, String message) {
                                                                                       BagScore goods = new Gson().fromJson(data, BagScore.class);
                                                                                       goodsAdapter.setData(goods.getList());

                                                                                   }
                                                                               }
        );

    }
}
