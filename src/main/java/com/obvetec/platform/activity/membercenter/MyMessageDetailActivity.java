/*
 * Shows one message passed in by the opening screen, with its content and creation time filled
 * into text views from the layout. The message comes from a Serializable intent extra under the
 * key "MyMessage".
 */
package com.obvetec.platform.activity.membercenter;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.obvetec.platform.R;
import com.obvetec.platform.base.BaseActivity;
import com.obvetec.platform.model.MyMessage;

public class MyMessageDetailActivity extends BaseActivity {

    TextView my_message_detail_content;
    TextView my_message_detail_create_time;
    TextView my_message_detail_order_time;

    MyMessage myMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message_detail);
        my_message_detail_content = (TextView) findViewById(R.id.my_message_detail_content);
        my_message_detail_create_time = (TextView) findViewById(R.id.my_message_detail_create_time);
        // If the extra is absent, getSerializableExtra returns null and the two setText calls
        // below throw a NullPointerException, so callers must always supply it.
        myMessage = (MyMessage) getIntent().getSerializableExtra("MyMessage");

        my_message_detail_content.setText(myMessage.getContent());
        my_message_detail_create_time.setText(myMessage.getCreateTime());

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource, so no menu items are added.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed here with no further action; every other item goes to
            // the base class.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
