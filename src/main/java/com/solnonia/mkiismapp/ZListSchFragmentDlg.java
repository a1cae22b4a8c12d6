/*
 * Builds the stock-list search dialog. It reads visible, non-deleted offices other than the user's
 * own from the office master table into list_office, fills a spinner with their names, and lets
 * the user choose between their own office and one picked from that spinner. On the search button
 * the chosen office ID goes to the hosting ZaikoListActivity through resultDlgSch. The built
 * Dialog is cached in this_dlg, so the query and view setup run once per fragment instance and
 * later shows reuse the same views and selections.
 */
package com.solnonia.mkiismapp;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.solnonia.common.DAO;
import com.solnonia.common.SysComm;
import com.solnonia.common.UserAuthParam;

import java.util.ArrayList;

public class ZListSchFragmentDlg extends DialogFragment{

    /**
     * Cached result of onCreateDialog; once set, the inflated view, spinner contents and radio
     * selection are reused on every later show instead of being rebuilt.
     */
    private Dialog this_dlg = null;
    private DialogInterface.OnClickListener dlg_listener = null;

    private View view_dlg = null;
    private RadioGroup rg_office=null;

    /**
     * Office entries in display order; index i matches spinner position i because
     * set_SpnlistToOffice adds names in list order, and get_IdOfficeFromSpnlist relies on that
     * match.
     */
    private ArrayList<cls_StdData> list_office = null;

//<<<<====== 基本 ======>>>>
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        try {
            if (this_dlg != null) {
                return this_dlg;
            }
            //イベントリスナ編集
            dlg_listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which){
                        case DialogInterface.BUTTON_POSITIVE:
                            // Any choice other than the other-office radio sends the logged-in
                            // user's office ID; only the other-office radio reads the spinner.
                            int idOffice = UserAuthParam.id_office ;
                            if (rg_office.getCheckedRadioButtonId() == R.id.rd_office_other){
                                idOffice = get_IdOfficeFromSpnlist();
                            }
                            System.out.print("<<<<< ZListSch OnClick  >>>>>>");
                            Log.i("IISM", "営業所ID：" + idOffice);

                            ((ZaikoListActivity) getActivity()).resultDlgSch(idOffice);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            //ビューを展開して検索
            findViews();

            //営業所の選択リストを設定
            set_SchListToMstOffice(UserAuthParam.id_office);
            // Must follow findViews, which sets view_dlg, and the master query, which fills
            // list_office; list_office is never null here because the query method creates it
            // before any step that can fail.
            set_SpnlistToOffice();

            // Defaults to the own office each time the dialog is built.
            rg_office.check(R.id.rd_office_this);

            //データいれたらダイアログ作成
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("検索条件");
            builder.setIcon(null);
            builder.setView(view_dlg)
                    .setPositiveButton("検索", dlg_listener)
                    .setNegativeButton("閉じる", dlg_listener);

            this_dlg = builder.create();

            return this_dlg;
        } catch (Exception e) {
            Log.w("IISM", "ZListSch Ex: " + e.getMessage());
            // Logged and then rethrown, so a creation failure still reaches the framework.
            throw e;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        setViewData();
    }

    //ビューを展開して、ビューを検索
    private void findViews() {
        LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
        // Inflated without a parent because AlertDialog.Builder.setView attaches it to the dialog.
        view_dlg = layoutInflater.inflate(R.layout.dlg_zlistsch, null);

        rg_office=view_dlg.findViewById(R.id.rdg_zlistoffice);
    }

    //状態引継
    public void setViewData(){
    }

/*<<<<====== 自分メソッド ======>>>>*/
    //営業所のスピナーリストに営業所マスタの内容をセット
    private void set_SpnlistToOffice(){
        Spinner spn_offices =view_dlg.findViewById(R.id.spn_officeitem);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                view_dlg.getContext(), android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        for (cls_StdData item_office : list_office){
            adapter.add(item_office.getName());
        }
        spn_offices.setAdapter(adapter);
    }

    //スピナーで選択している営業所のID取得
    private int get_IdOfficeFromSpnlist(){
        Spinner spn_offices =view_dlg.findViewById(R.id.spn_officeitem);
        // With no entry the position is the adapter's invalid position (-1), and the user's own
        // office is used, as for the own-office radio.
        int idx = spn_offices.getSelectedItemPosition();
        if (idx < 0) return UserAuthParam.id_office;

        return list_office.get(idx).getId();
    }

    //営業所マスタを読込むSQL
    private String makeOffice_SelectSQL(int defval){
        String sql = "";
        sql += "select id_office, nm_office ";
        sql += "from mst_office ";
        sql += " where kbn_delete = '0'";
        sql += "   and kbn_disp = '1' ";
        // Leaves out the caller's own office, which the own-office radio already covers, so the
        // spinner lists only other offices.
        sql += "   and id_office <> '%01' ";
        // Rows without sort_seq are treated as 999999 and so sort after every sequenced row; ties
        // are broken by id_office.
        sql += " order by coalesce(sort_seq, 999999), id_office ";
        // Fills in the placeholder, e.g. defval 12 turns the condition into id_office <> '12'.
        sql = sql.replace("%01", String.valueOf(defval));
        return sql;
    }

    //営業所マスタを読込む
    private void set_SchListToMstOffice(int defval){
        DAO dao = null;
        Cursor dataset = null;
        try {
            // Created first so that a failed query still leaves an empty, non-null list for the
            // spinner.
            list_office=new ArrayList<cls_StdData>();
            String sql  = makeOffice_SelectSQL(defval);
            dao = new DAO(getActivity());
            dataset = dao.executeReader(sql);

            // Cursor walk from first to last row; an empty result leaves list_office empty.
            for (dataset.moveToFirst(); !dataset.isAfterLast(); dataset.moveToNext()) {
                Integer idOffice = DAO.CDBInteger(dataset, "id_office");
                String nmOffice = DAO.CDBString(dataset, "nm_office");
                cls_StdData item_office = new cls_StdData(idOffice, nmOffice);
                Log.i("IISM", "営業所マスタ：" + item_office.toString());
                list_office.add(item_office);
            }

        } catch (Exception e) {
            String msg = "データ取得例外発生：" + e.getMessage();
            Log.w("IISM", msg);
            // The error is shown to the user rather than thrown, so the dialog still opens with
            // whatever rows were read.
            SysComm.ShowMessage(getActivity(), "IISM", msg);
        } finally {
            // Closed in finally so the cursor and the DAO are released on both success and
            // failure.
            if (dataset != null) dataset.close();
            if (dao != null) dao.close();
        }
    }

}
