/*
 * Lets the user pick a province, city and district from a local SQLite table, one level per
 * screen. Each instance reads the "level" extra, which callers must pass, and lists the t_areas
 * rows for that level; below level 1 the rows are filtered by the parent area_id. Picking at level
 * 1 or 2 starts a new instance for the next level with the accumulated name and id path. Picking
 * at level 3 returns them with RESULT_OK. onActivityResult passes a child's result upward and
 * finishes, so the whole chain closes back to the first caller.
 */
package com.MIRIVO.sph;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.MIRIVO.sph.adapter.AddrAdapter;
import com.MIRIVO.sph.bean.AddrBean;
import com.MIRIVO.sph.util.DbUtils;
import com.MIRIVO.sph.util.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择地区
 */
public class AddAreaAct extends BaseTouchBackActivity implements AdapterView.OnItemClickListener {


    private List<AddrBean> data;
    private ListView lv;
    private TextView nameTv;
    private ImageButton backBtn;
    private TextView titleTv;

    @Override
    protected void setContentView() {
        setContentView(R.layout.activity_add_area);
    }

    @Override
    protected void findView() {
        backBtn = (ImageButton) findViewById(R.id.top_bar_backBtn);
        titleTv = (TextView) findViewById(R.id.top_bar_titleTv);
        findViewById(R.id.top_bar_rightBtn).setVisibility(View.INVISIBLE);
        lv = (ListView) findViewById(R.id.activity_add_areaListView);
        nameTv = (TextView) findViewById(R.id.activity_add_areaNameLayout).findViewById(R.id.item_text_choose_addr_tv);
    }

    @Override
    protected void init() {
        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                back();
            }
        });
        titleTv.setText("选择省市区");
        // Level 1 has no earlier choice to show, so the name bar is hidden. Deeper levels show the
        // names chosen so far.
        if ("1".equals(getIntent().getStringExtra("level"))) {
            nameTv.setVisibility(View.GONE);
        } else {
            nameTv.setVisibility(View.VISIBLE);
            nameTv.setBackgroundColor(Color.parseColor("#e7e7e7"));
            nameTv.setText(getIntent().getStringExtra("area_name"));
        }


        String areaDbPath = DbUtils.getAreaDbPath(this);
        // Without a database path the list gets no adapter and stays empty.
        if (!Util.isEmpty(areaDbPath)) {
            SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(new File(areaDbPath), null);
            Cursor c;
            if (getIntent().getStringExtra("level").equals("1")) {
                String sql = "SELECT * FROM t_areas WHERE level = 1 ORDER BY sort;";
                c = db.rawQuery(sql, null);
            } else {
                // Extras are strings, so the CAST makes both bound values compare as integers. The
                // query returns the children of area_id at the requested level, in sort order.
                c = db.rawQuery("SELECT * FROM t_areas WHERE level = CAST(? AS INTEGER) and parent_id = CAST(? AS INTEGER) ORDER BY sort;",
                        new String[]{getIntent().getStringExtra("level"), getIntent().getStringExtra("area_id")});
            }

            data = new ArrayList<AddrBean>();
            AddrBean addrBean;
            while (c.moveToNext()) {
                addrBean = new AddrBean(c.getString(c.getColumnIndex("area_id")), c.getString(c.getColumnIndex("area_name")));
                data.add(addrBean);
            }
            // The cursor and database are closed once every row has been copied into data.
            c.close();
            db.close();
            lv.setAdapter(new AddrAdapter(data, getIntent().getStringExtra("level")));

        }

        lv.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AddrBean addrBean = (AddrBean) parent.getItemAtPosition(position);
        if (!getIntent().getStringExtra("level").equals("3")) {
            Intent intent = new Intent(this, AddAreaAct.class);
            //递归调用自己
            if (getIntent().getStringExtra("level").equals("1")) {
                intent.putExtra("level", "2");
                intent.putExtra("key_city_id", addrBean.getId());
            } else if (getIntent().getStringExtra("level").equals("2")) {
                intent.putExtra("level", "3");
                // key_city_id grows as a pipe-joined id path. Picking 11 at level 1 gives "11",
                // picking 1101 at level 2 gives "11|1101", and picking 110101 at level 3 returns
                // "11|1101|110101".
                intent.putExtra("key_city_id", getIntent().getStringExtra("key_city_id") + "|" + addrBean.getId());
            }
            // The name grows the same way: a space and the picked name are appended to the current
            // bar text.
            intent.putExtra("area_name", nameTv.getText().toString() + " " + addrBean.getName());
            // area_id becomes the parent filter in the next level's query.
            intent.putExtra("area_id", addrBean.getId());
            startActivityForResult(intent, 0);
            overridePendingTransition(R.anim.activity_start_int_anim, R.anim.activity_start_out_anim);
        } else {
            Intent intent = new Intent();
            intent.putExtra("area_name", nameTv.getText().toString() + " " + addrBean.getName());
            intent.putExtra("key_city_id", getIntent().getStringExtra("key_city_id") + "|" + addrBean.getId());
            // Level 3 ends the chain by returning the name and the full id path to the screen that
            // opened it.
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data is forwarded. If the child was left with back, this screen
        // stays open for another choice.
        if (resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
            overridePendingTransition(R.anim.activity_exit_in_anim, R.anim.activity_exit_out_anim);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
