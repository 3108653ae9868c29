/*
 * Shows a fixed set of point ranges in a grid. Tapping a cell opens Screen_product_by_point with
 * that cell's text as the "range" extra. onCreateView inflates the layout, fills the grid through
 * set_points_to_array, then attaches the click listener. The listener indexes pointRanges by grid
 * position, so the array and the adapter rows must stay in the same order.
 */
package welberia.vrp.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import welberia.vrp.R;
import welberia.vrp.activities.Screen_product_by_point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class By_points extends Fragment {

    GridView gridView;
    ProgressDialog progressDialog;
    /**
     * These strings serve both as the grid labels and as the values sent in the "range" extra; the
     * first entry, "All", is passed like any other string.
     */
    String[] pointRanges={"All","100-500","501-1500","1501-2500","2501-3500","3501-5000","5001-Above"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_by_points, container, false);

        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCancelable(false);

        gridView=(GridView)view.findViewById(R.id.gv_points);

        set_points_to_array();

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent=new Intent(getActivity(), Screen_product_by_point.class);
                // This lookup works because set_points_to_array adds one row per array entry in
                // index order; for example, tapping position 2 sends "501-1500".
                intent.putExtra("range",pointRanges[position]);
                startActivity(intent);
            }
        });

        return view;
    }

    public void set_points_to_array(){

        List<HashMap<String,String>> rows = new ArrayList<HashMap<String,String>>();

        for(int i=0;i<pointRanges.length;i++){
            HashMap<String, String> row = new HashMap();
            // Each row map has the single key "txt", which the adapter below binds to the tv_desc
            // view of list_item_for_points.
            row.put("txt", pointRanges[i]);
            rows.add(row);
        }

        String[] from = {"txt"};
        int[] to = {R.id.tv_desc};

        SimpleAdapter simpleAdapter = new SimpleAdapter(getActivity(), rows, R.layout.list_item_for_points, from, to);
        gridView.setAdapter(simpleAdapter);
    }


}
