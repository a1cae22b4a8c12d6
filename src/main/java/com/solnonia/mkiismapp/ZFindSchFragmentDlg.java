/*
 * Shows a search-condition dialog for the stock search screen and hands the chosen office and
 * product filters to the hosting ZaikoFindActivity. On first creation it loads three lists from
 * local master tables: offices other than the user's own, products, and product types. It fills
 * the spinners from those lists and defaults to all offices and search by product code. When 検索 is
 * pressed, the checked radio buttons decide which spinner is read. The picked row's id goes to
 * resultDlgSch, with -1 meaning no office or no product filter.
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

public class ZFindSchFragmentDlg  extends DialogFragment
{
    /**
     * The built dialog is kept, so later onCreateDialog calls return it without inflating the
     * layout again or requerying the masters.
     */
    private Dialog this_dlg = null;
    private RadioGroup rg_office;
    private RadioGroup rg_syouhin;
    private View view_dlg;
    /**
     * Filled by set_SchListToMst. Each spinner's positions map one-to-one onto the list it was
     * filled from, and get_SchIdFromSpnlist relies on this.
     */
    private ArrayList<cls_StdData> list_office = null;
    private ArrayList<cls_StdData> list_syouhin = null;
    private ArrayList<cls_StdData> list_syhtype = null;
    private DialogInterface.OnClickListener dlg_listener;

/*======================================================================*
* フラグメントクラス内イベント処理
*======================================================================*/
    // ダイアログを生成するタイミング
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        try {
            // Any later call returns the same instance with its current selections; the lists are
            // not reloaded.
            if(this_dlg != null){ return this_dlg; }
            // ダイアログボタンリスナー
            dlg_listener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String syouhin_txt ="";
                    int id_office =-1, id_syouhinsch =-1;

                    // One listener serves both buttons. 閉じる only lets the dialog dismiss, while 検索
                    // collects the filters.
                    switch (which) {
                        case Dialog.BUTTON_POSITIVE:
                            // rd_office_other sends the id of the selected spinner row,
                            // rd_office_this the logged-in user's office id, and rd_office_all or
                            // no checked button leaves -1.
                            switch (rg_office.getCheckedRadioButtonId()){
                                case R.id.rd_office_other:
                                    id_office = get_SchIdFromSpnlist(R.id.spn_officeitem, list_office);
                                    break;
                                case R.id.rd_office_this:
                                    id_office = UserAuthParam.id_office;
                                    break;
                                case R.id.rd_office_all:
                                default:
                                    break;
                            }
                            System.out.print("<<<<< ZFindSch OnClick  >>>>>>");
                            Log.i("IISM", "営業所ID：" + id_office );
                            // syouhin_txt records which kind of product search was chosen: "1"
                            // code, "2" name, "3" product type. id_syouhinsch is the id of the
                            // selected row. The code and name spinners both index list_syouhin, so
                            // either yields a product id. With nothing checked the values stay ""
                            // and -1.
                            switch(rg_syouhin.getCheckedRadioButtonId()){
                                case R.id.rd_syouhin_code:
                                    syouhin_txt ="1";
                                    id_syouhinsch = get_SchIdFromSpnlist(R.id.spn_cdsyouhinitem, list_syouhin);
                                    break;
                                case R.id.rd_syouhin_name:
                                    syouhin_txt ="2";
                                    id_syouhinsch = get_SchIdFromSpnlist(R.id.spn_nmsyouhinitem, list_syouhin);
                                    break;
                                case R.id.rd_syouhin_syhtype:
                                    syouhin_txt ="3";
                                    id_syouhinsch = get_SchIdFromSpnlist(R.id.spn_syhtypeitem, list_syhtype);
                                    break;
                                default:
                                    break;
                            }
                            ((ZaikoFindActivity)getActivity()).resultDlgSch(syouhin_txt, id_syouhinsch, id_office);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            break;
                    }
                }
            };

            // Order matters: findViews inflates view_dlg, which every spinner helper reads, and
            // set_SchListToMst creates the lists those helpers iterate.
            this.findViews();
            this.set_SchListToMst();
            this.set_SpnlistToOffice();
            this.set_SpnlistToSyouhin();
            this.set_SpnlistToSyhtype();
            this.rg_office.check(R.id.rd_office_all);
            this.rg_syouhin.check(R.id.rd_syouhin_code);
            AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
            build.setTitle("検索条件");
            build.setIcon(null);
            build.setView(this.view_dlg)
                    .setPositiveButton("検索", dlg_listener)
                    .setNegativeButton("閉じる", dlg_listener);
            this.this_dlg = build.create();
            return this.this_dlg;
        }catch (Exception e){
            Log.w("IISM", "ZFindSch Ex: " + e.getMessage());
            // Logged, then rethrown, so the failure reaches the framework rather than leaving a
            // null dialog.
            throw e;
        }
    }

    //オブジェクトが破棄された時
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    // ダイアログが再開したタイミング
    @Override
    public void onResume()
    {
        super.onResume();
        this.setViewData();
    }

/*======================================================================*
 * 関数・サブルーチン記述部
 *======================================================================*/

    // オブジェクトを探す
    private void findViews() {
        this.view_dlg = LayoutInflater.from(getActivity()).inflate(R.layout.dlg_zfindsch, null);
        this.rg_office = view_dlg.findViewById(R.id.rdg_zlistoffice);
        this.rg_syouhin = view_dlg.findViewById(R.id.rdg_zlistsyouhin);

    }

    /**
     * Spinner position i shows list_office entry i, so the index read back in get_SchIdFromSpnlist
     * finds the same office.
     */
    private void set_SpnlistToOffice() {
        View view = this.view_dlg;
        Spinner spn = view.findViewById(R.id.spn_officeitem);
        ArrayAdapter<String> ad_sp_office = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_spinner_item);
        ad_sp_office.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (cls_StdData i : this.list_office){
            ad_sp_office.add(i.getName());
        }
        spn.setAdapter(ad_sp_office);
    }

    private void set_SpnlistToSyhtype() {
        View view = this.view_dlg;
        Spinner spn = view.findViewById(R.id.spn_syhtypeitem);
        ArrayAdapter<String> ad_sp_syhtype = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_spinner_item);
        ad_sp_syhtype.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (cls_StdData i : this.list_syhtype){
            ad_sp_syhtype.add(i.getName());
        }
        spn.setAdapter(ad_sp_syhtype);
    }

    /**
     * Builds two spinners from one list: the code spinner shows cd_syouhin and the name spinner
     * nm_syouhin. Position i in both means list_syouhin entry i.
     */
    private void set_SpnlistToSyouhin() {
        View view = this.view_dlg;
        Spinner spn = view.findViewById(R.id.spn_cdsyouhinitem);
        ArrayAdapter<String> ad_sp_cdsyouhin = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_spinner_item);
        ad_sp_cdsyouhin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Spinner spn2 = view.findViewById(R.id.spn_nmsyouhinitem);
        ArrayAdapter<String> ad_sp_nmsyouhin = new ArrayAdapter<String>(view.getContext(), android.R.layout.simple_spinner_item);
        ad_sp_nmsyouhin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (cls_StdData i : this.list_syouhin){
            ad_sp_cdsyouhin.add(i.getCode());
            ad_sp_nmsyouhin.add(i.getName());
        }
        spn.setAdapter(ad_sp_cdsyouhin);
        spn2.setAdapter(ad_sp_nmsyouhin);
    }

    /**
     * The spinner's selected position is used as an index into list, which relies on the adapter
     * having been built from that same list in order. An empty spinner gives -1, "no filter".
     */
    private int get_SchIdFromSpnlist(int id_spnlist, ArrayList<cls_StdData> list) {
        View view = this.view_dlg;
        Spinner spn = view.findViewById(id_spnlist);
        int index;
        index = spn.getSelectedItemPosition();
        if (index < 0) return -1;
        return list.get(index).getId();
    }

    /**
     * Lists displayable, undeleted offices except id_selection, which is the user's own office;
     * that office has its own radio button. Rows with a null sort_seq sort as 999999, so they come
     * after rows with smaller sort values, and ties are broken by id_office.
     */
    private String makeOffice_SelectSQL(int id_selection) {
        // 営業所マスタから読み込み
        StringBuilder sbSQL = new StringBuilder();
        // 抽出フィールドの指定
        sbSQL.append("select id_office, nm_office");
        sbSQL.append(" from mst_office ");
        // 抽出条件の指定
        sbSQL.append(" where kbn_delete = '0'");
        sbSQL.append("   and kbn_disp = '1' ");
        sbSQL.append("   and id_office <> '%01' ");
        sbSQL.append(" order by coalesce(sort_seq, 999999), id_office ");
        String sResult = sbSQL.toString()
                .replace("%01", String.valueOf(id_selection))
                ;

        return sResult;
    }

    /**
     * Same filter and ordering as the office query, over the product master. It also fetches
     * cd_syouhin for the code spinner.
     */
    private String makeSyouhin_SelectSQL() {
        // 商品マスタから読み込み
        StringBuilder sbSQL = new StringBuilder();
        // 抽出フィールドの指定
        sbSQL.append("select id_syouhin, nm_syouhin, cd_syouhin ");
        sbSQL.append(" from mst_syouhin ");
        // 抽出条件の指定
        sbSQL.append(" where kbn_delete = '0'");
        sbSQL.append("   and kbn_disp = '1' ");
        sbSQL.append(" order by coalesce(sort_seq, 999999), id_syouhin ");
        String sResult = sbSQL.toString();

        return sResult;
    }

    /**
     * Product types, filtered and ordered the same way as offices and products.
     */
    private String makeSyhtype_SelectSQL() {
        StringBuilder sbSQL = new StringBuilder();
        // 抽出フィールドの指定
        sbSQL.append("select id_syhtype, nm_syhtype from mst_syhtype ");
        sbSQL.append(" where kbn_delete = '0'");
        sbSQL.append("   and kbn_disp = '1' ");
        sbSQL.append(" order by coalesce(sort_seq, 999999), id_syhtype ");

        String sResult = sbSQL.toString();
        return sResult;
    }

    /**
     * Runs the three master queries in turn over one DAO and appends each row to its list in query
     * order. The lists are created first, so they are never null afterwards. If a query throws,
     * the error is logged and shown, the lists keep the rows already read, and the dialog is still
     * built from them. The finally closes the last cursor and the DAO.
     */
    private void set_SchListToMst() {
        Cursor cursor = null;
        DAO dao = null;
        try {
            this.list_office = new ArrayList<>();
            this.list_syouhin = new ArrayList<>();
            this.list_syhtype = new ArrayList<>();
            dao = new DAO(getActivity());
            // SQLの取得
            String sql = this.makeOffice_SelectSQL(UserAuthParam.id_office);
            // データ取得の実行
            cursor = dao.executeReader(sql);
            // On an empty result, moveToFirst leaves the cursor already after the last row, so the
            // loop adds nothing and the matching spinner stays empty.
            cursor.moveToFirst();
            // データ取得のループ
            while(!cursor.isAfterLast()) {
                Integer id_item = DAO.CDBInteger(cursor, "id_office");
                String nm_item = DAO.CDBString(cursor,"nm_office");
                // 項目データを作成し、リストに追加
                cls_StdData item = new cls_StdData(id_item, nm_item);
                this.list_office.add(item);
                // カーソルを次のレコードに移
                cursor.moveToNext();
            }
            // Each cursor is closed before the variable is reassigned, because the finally block
            // only sees the last one.
            cursor.close();
            // SQLの取得
            sql = this.makeSyouhin_SelectSQL();
            // データ取得の実行
            cursor = dao.executeReader(sql);
            cursor.moveToFirst();
            // データ取得のループ
            while(!cursor.isAfterLast()) {
                Integer id_item = DAO.CDBInteger(cursor, "id_syouhin");
                // For products, the code goes before the name; the code and name spinners read
                // them back through getCode and getName.
                String cd_item = DAO.CDBString(cursor,"cd_syouhin");
                String nm_item = DAO.CDBString(cursor,"nm_syouhin");
                // 項目データを作成し、リストに追加
                cls_StdData item = new cls_StdData(id_item, cd_item, nm_item);
                Log.i("IISM", "商品マスタ：" + item.toString());
                this.list_syouhin.add(item);
                // カーソルを次のレコードに移
                cursor.moveToNext();
            }
            cursor.close();
            // 抽出の実行
            sql = this.makeSyhtype_SelectSQL();
            cursor = dao.executeReader(sql);
            // データ取得のループ
            cursor.moveToFirst();
            while(!cursor.isAfterLast()) {
                // データ取得
                Integer id_item = DAO.CDBInteger(cursor, "id_syhtype");
                String nm_item = DAO.CDBString(cursor,"nm_syhtype");
                // 項目データを作成し、リストに追加
                cls_StdData item = new cls_StdData(id_item, nm_item);
                Log.i("IISM", "商品タイプマスタ：" + item.toString());
                this.list_syhtype.add(item);
                cursor.moveToNext();
            }
            cursor.close();
        } catch (Exception ex) {
            String errstr = "データ取得例外発生：" + ex.getMessage();
            Log.w("IISM", errstr);
            SysComm.ShowMessage(getActivity(), "IISM", errstr);
        } finally {
            if (cursor != null) { cursor.close(); }
            if (dao != null) { dao.close(); }
        }
    }

    /**
     * 面データセットメソッド
     */
    public void setViewData() {

    }

}
