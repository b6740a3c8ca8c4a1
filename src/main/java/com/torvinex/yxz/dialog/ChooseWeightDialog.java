/*
 * Shows a full-width list anchored to the bottom of the screen and reports the chosen row to a
 * listener. The list holds either the given items or, when that list is null or empty, the fixed
 * integers 1 to 8. Every handler makes the same null-or-empty test on service_weight_info, so the
 * list shown and the chooseOneWeight overload called always come from the same source. Tapping a
 * row marks it and reports it at once, confirm reports the marked row again if it is in range, and
 * cancel only dismisses.
 */
package com.torvinex.yxz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvinex.yxz.R;
import com.torvinex.yxz.adapter.ChooseWeightAdapter;
import com.torvinex.yxz.model.ThingsModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooseWeightDialog extends Dialog {

    private ChooseWeightAdapter adapter;
    private ListView listview;
    onClickChooseWeight clickChooseWeight;
    /**
     * Fallback values, used only when no items are supplied; the list is static, so every instance
     * shares it.
     */
    private final static ArrayList<Integer> weightList = new ArrayList<Integer>(Arrays.asList(1,2,3,4,5,6,7,8));
    private List<ThingsModel> service_weight_info;

    /**
     * Implementers get the ThingsModel overload when items were supplied and the int overload when
     * the fixed 1 to 8 list is shown.
     */
    public interface onClickChooseWeight {
        void chooseOneWeight(ThingsModel type);
        void chooseOneWeight(int weight);
    }

    /**
     * No range check here; the confirm handler ignores an index outside the list that is shown.
     */
    public void setIndex(int index){
        adapter.setSelectedPosition(index);
        adapter.notifyDataSetChanged();
    }

    public int getIndex(){
        return adapter.getSelectedPosition();
    }

    public ChooseWeightDialog(Context context, List<ThingsModel> service_weight_info) {
        super(context, R.style.shareBoardDialog);
        this.service_weight_info=service_weight_info;
        init(context);
    }

    private void init(Context context) {
        setContentView(R.layout.chooseweight);
        Window window = getWindow();
        // Full width, content height and bottom gravity make the list sit along the bottom edge.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
        ((TextView) findViewById(R.id.name)).setText("选择物品重量");
        ((TextView) findViewById(R.id.tv_cancel)).setText("取消");
        listview = findViewById(R.id.listview);
        adapter = new ChooseWeightAdapter(context);
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Confirm reads the index from the list that is displayed; nothing is reported when no
        // row is selected.
        findViewById(R.id.tv_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickChooseWeight!=null){
                    int position = adapter.getSelectedPosition();
                    if (service_weight_info==null||service_weight_info.size()==0){
                        if (position>=0&&position<weightList.size()){
                            clickChooseWeight.chooseOneWeight(weightList.get(position));
                        }
                    }else if (position>=0&&position<service_weight_info.size()){
                        clickChooseWeight.chooseOneWeight(service_weight_info.get(position));
                    }
                }
            }
        });

        // For example, passing an empty list shows 1 to 8, and tapping the third row (position 2)
        // reports weight 3.
        if (service_weight_info==null||service_weight_info.size()==0){
            adapter.setList(weightList);
        }else{
            adapter.setList(service_weight_info);
        }
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marking the row first keeps the highlight and getIndex in step with what is
                // reported, so a later confirm sends the same value again.
                adapter.setSelectedPosition(position);
                adapter.notifyDataSetChanged();

                if (clickChooseWeight!=null){
                    if (service_weight_info==null||service_weight_info.size()==0){
                        clickChooseWeight.chooseOneWeight(weightList.get(position));
                    }else{
                        clickChooseWeight.chooseOneWeight(service_weight_info.get(position));
                    }

                }
            }
        });

    }

    public onClickChooseWeight getClickChooseWeight() {
        return clickChooseWeight;
    }

    /**
     * The listener may be set at any time after construction, because each handler reads the field
     * and checks it for null only when a click happens.
     */
    public void setClickChooseWeight(onClickChooseWeight clickChooseWeight) {
        this.clickChooseWeight = clickChooseWeight;
    }
}
