/*
 * Lets the user choose the server base URL, either by typing a new one or by tapping one saved
 * earlier. onCreate fills the input field from PreferenceUtils and fills the list from every row
 * returned by the BaseUrlProvider query. Saving inserts the typed URL into the provider and writes
 * it to preferences. Tapping a row only writes preferences. Both paths close the screen with
 * finish().
 */
package com.MIRIVO.sph;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.MIRIVO.sph.db.BaseUrlProvider;
import com.MIRIVO.sph.util.PreferenceUtils;
import com.MIRIVO.sph.util.SToast;

import java.util.ArrayList;
import java.util.List;

public class SwitchBaseUrlAct extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private EditText inputEt;
    private Button saveBtn;
    private ListView lv;
    private ArrayAdapter<String> adapter;
    private List<String> data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_switch_base_url);

        inputEt = (EditText) findViewById(R.id.main_switch_base_url_inputEt);
        saveBtn = (Button) findViewById(R.id.main_switch_base_url_saveBtn);
        lv = (ListView) findViewById(R.id.main_switch_base_url_lv);
        saveBtn.setOnClickListener(this);

        inputEt.setText(PreferenceUtils.getBaseUrl(this));

        if (data == null) {
            data = new ArrayList<String>();
        }
        // Each row's base_url column becomes one list entry, in the order the provider returns the
        // rows; the cursor is closed after the loop.
        Cursor c = getContentResolver().query(BaseUrlProvider.URI, null, null, null, null);
        while (c.moveToNext()) {
            String baseUrl = c.getString(c.getColumnIndex("base_url"));
            data.add(baseUrl);
        }
        c.close();

        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, data);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.main_switch_base_url_saveBtn:
                // The input is trimmed before both the emptiness check and the store, so a value
                // of only spaces counts as empty and is rejected with a toast.
                if (TextUtils.isEmpty(inputEt.getText().toString().trim())) {
                    SToast.showToast("请输入接口地址", this);
                    return;
                }
                ContentValues cv = new ContentValues();
                cv.put("base_url", inputEt.getText().toString().trim());
                // Nothing here checks for duplicates, so saving a URL that is already in the list
                // inserts it again.
                getContentResolver().insert(BaseUrlProvider.URI, cv);
                PreferenceUtils.setBaseUrl(this, inputEt.getText().toString().trim());
                SToast.showToast("地址已切换为" + inputEt.getText().toString().trim(), this);
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Unlike saving, this only changes the current URL in preferences; nothing is inserted
        // into the provider.
        PreferenceUtils.setBaseUrl(this, adapter.getItem(position));
        SToast.showToast("地址已切换为" + adapter.getItem(position), this);
        finish();
    }
}
