/*
 * Lists the attachment addresses passed in the intent's "attachs" string array and lets the user
 * open some of them. initData hands the array to AttachAdapter, and the click handler reads the
 * same array by position, so list rows and array entries match one to one.
 */
package activity;

import adapter.AttachAdapter;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenrania.kq360.R;

/**
 * 功能模要:附件列表
 */
public class AttachListActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_left_button, iv_right_button;
    private TextView tv_cetner_text;

    private ListView listView;
    private AttachAdapter attachAdapter;
    private String[] attachs;//附件列表

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_attach_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void findViews() {
        iv_left_button = (ImageView) findViewById(R.id.iv_left);
        tv_cetner_text = (TextView) findViewById(R.id.tv_center);
        iv_right_button = (ImageView) findViewById(R.id.iv_right);
        iv_right_button.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listView);
    }

    @Override
    public void initData() {
        tv_cetner_text.setText("附件");

        attachs = getIntent().getStringArrayExtra("attachs");

        attachAdapter = new AttachAdapter(this, attachs);
        listView.setAdapter(attachAdapter);
    }

    @Override
    public void setListener() {
        iv_left_button.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only names ending in .pdf, .png, .jpg or .jpeg are opened, through an
                // ACTION_VIEW intent on the parsed URI. endsWith is case-sensitive, so tapping
                // "scan.PDF" or a ".doc" entry does nothing.
                if (attachs[position].endsWith(".pdf") || attachs[position].endsWith(".png") || attachs[position].endsWith(".jpg") || attachs[position].endsWith(".jpeg")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(attachs[position])));
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
        }
    }
}
