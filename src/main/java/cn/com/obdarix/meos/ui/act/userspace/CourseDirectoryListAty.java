/*
 * Shows a list of course units, each with a name and, once finished, an arrow image. onCreate sets
 * up the window and layout and finds the list view. onInitView then builds two hard-coded entries
 * through setData, turns each one into a map keyed by column name, and hands the maps to a
 * CustomListAdapter. Item clicks are accepted but do nothing, and server responses go only to the
 * base class handling.
 */
package cn.com.obdarix.meos.ui.act.userspace;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.com.obdarix.meos.R;
import cn.com.obdarix.meos.common.CustomListAdapter;
import cn.com.obdarix.meos.logic.TaskType;
import cn.com.obdarix.meos.sdk.business.BusinessResponse;
import cn.com.obdarix.meos.ui.act.MeosBaseAty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseDirectoryListAty
extends MeosBaseAty{

    private CustomListAdapter customListAdapter;
    private ListView listDirectory;

    List<DirectoryInfo> DirectoryList;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The no-title feature has to be requested before setContentView; otherwise Android
        // rejects it with an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.userspace_coursedirectorylist);
        setCLassName(this.getClass().getName());

        findViews();
        setListeners();

        onInitView();
    }

    @Override
    public void receiveResponse(Intent intent, TaskType taskType, String operation, BusinessResponse blrs) {
        super.receiveResponse(intent, taskType, operation, blrs);
    }

    private void findViews() {
        listDirectory = (ListView) findViewById(R.id.listViewDirectory);
    }

    private void setListeners() {
    }

    private void getServerData() {
    }

    /**
     * Replaces DirectoryList with two fixed units. The finish flag is the string "1" for done and
     * "0" otherwise.
     */
    void setData() {
        DirectoryList = new ArrayList<DirectoryInfo>();
        DirectoryInfo di = new DirectoryInfo();
        di.setDirectoryId(1);
        di.setDirectoryName("第一单元");
        di.setFinish("0");
        DirectoryList.add(di);

        DirectoryInfo di1 = new DirectoryInfo();
        di1.setDirectoryId(2);
        di1.setDirectoryName("第二单元");
        di1.setFinish("1");
        DirectoryList.add(di1);
    }

    private void onInitView() {

        // Each map becomes one row. The unit id is stored in the map but not bound to any view.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = null;

        setData();
        // With the fixed data, the second unit, flagged "1", gets the arrow drawable id, and the
        // first unit gets no Finish entry.
        for (DirectoryInfo dto : DirectoryList) {
            map  = new HashMap<String, Object>();
            map.put("DirectoryName", dto.getDirectoryName());
            map.put("DirectoryId", dto.getDirectoryId());
            // Only a finished entry shows the mark.
            if(dto.getFinish().equals("1")){
                map.put("Finish", R.drawable.img_yellow_arrow);
            }
            list.add(map);
        }

        listDirectory = (ListView) findViewById(R.id.listViewDirectory);
        // Keys pair with view ids by position: DirectoryName with txvDirectoryName, and Finish
        // with imgDirectoryFinish.
        customListAdapter = new CustomListAdapter(this, list, R.layout.common_list_listitem, new String[] { "DirectoryName",
                "Finish" }, new int[] { R.id.txvDirectoryName, R.id.imgDirectoryFinish });
        listDirectory.setAdapter(customListAdapter);
        listDirectory.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

    }

    /**
     * Holds one unit's id, name and finish flag. onInitView compares getFinish with "1", so
     * setData must set the flag on every entry.
     */
    private class  DirectoryInfo{
        private String _DirectoryName;
        private int _DirectoryId;
        private String _Finish;
        public String getDirectoryName() {
            return _DirectoryName;
        }
        public void setDirectoryName(String directoryName) {
            this._DirectoryName = directoryName;
        }
        public int getDirectoryId() {
            return _DirectoryId;
        }
        public void setDirectoryId(int directoryId) {
            this._DirectoryId = directoryId;
        }

        public String getFinish() {
            return _Finish;
        }

        public void setFinish(String finish) {
            this._Finish = finish;
        }

    }

}
