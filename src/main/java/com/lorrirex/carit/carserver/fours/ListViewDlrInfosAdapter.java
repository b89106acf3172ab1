/*
 * Binds a list of dealer entries to list rows that show a name, an address and labelled phone
 * numbers, and handles each row's map and call buttons. getView fills a cached holder and stores
 * data as view tags: the dealer map on the name view, and a list of phone entries on the phone
 * view. onClick climbs from the pressed button to its row and reads those tags back, so both
 * methods depend on the same row layout. dlrsearch_type chooses which numbers appear: 3 uses the
 * help line only, any other value uses the sale and service lines. As a SectionIndexer it maps a
 * letter section to the first row whose pinyin starts with that letter.
 */
package com.lorrirex.carit.carserver.fours;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorrirex.carit.R;
import com.lorrirex.carit.carserver.type.DlrComparator;
import com.lorrirex.carit.carserver.utils.StringMatcher;
import com.lorrirex.carit.carserver.utils.StringUtils;
import com.lorrirex.carit.carserver.utils.UIHelper;
import com.lorrirex.carit.utils.FTPCommonsNet;
import com.lorrirex.carit.view.PhoneCallDiaLog;

import java.util.ArrayList;
import java.util.HashMap;

public class ListViewDlrInfosAdapter extends BaseAdapter implements View.OnClickListener,SectionIndexer{
	/**
	 * Value 3 shows and dials only the help line; any other value shows the sale and service lines
	 * and offers them in a chooser dialog.
	 */
	private int dlrsearch_type;
	private Context context;// 运行上下文
	private ArrayList<DlrComparator> listItems;// 经销商信息集合
	private LayoutInflater listContainer;// 视图容器
	private int itemViewResource;// 自定义项视图源
	static class ListItemView {// 自定义控件集合
		public TextView dlr_name;// 经销商名称
		public TextView dlr_addr;// 联系地址
		public TextView dlr_connettel;// 联系电话
		public Button showinmap;
		public Button calldlr;
	}
	/**
	 * Section index 0 is '#', which stands for entries whose pinyin starts with a digit; indexes 1
	 * to 26 are the letters a to z, 27 entries in all.
	 */
	private String  mSections  =  "#abcdefghijklmnopqrstuvwxyz";
	/**
	 * View the phone chooser dialog is shown against when the call button offers more than one
	 * choice.
	 */
	private View praerentView;
	public ListViewDlrInfosAdapter(Context context,ArrayList<DlrComparator> data, int resource,int dlrsearch_type,View mListView) {
		this.context = context;
		listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
		this.itemViewResource = resource;
		listItems = data;
		this.dlrsearch_type = dlrsearch_type;
		praerentView = mListView;
	}

	public int getCount() {
		return listItems.size();
	}

	public Object getItem(int position) {
		return listItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

		
	public View getView(int position, View convertView, ViewGroup parent) {
		ListItemView listItemView = null;
		// Views and listeners are created only when the list has no recycled row; both buttons
		// share this adapter as listener, and onClick tells them apart by view id.
		if (convertView == null) {
				convertView = listContainer.inflate(this.itemViewResource, null);
				listItemView = new ListItemView();
				// 获取控件对象
				listItemView.dlr_name = (TextView) convertView.findViewById(R.id.dlr_name);
				listItemView.dlr_addr = (TextView) convertView.findViewById(R.id.dlr_addr);
				listItemView.dlr_connettel = (TextView) convertView.findViewById(R.id.dlr_connettel);
				listItemView.showinmap = (Button) convertView.findViewById(R.id.showinmap);
				listItemView.calldlr = (Button) convertView.findViewById(R.id.calldlr);
				listItemView.showinmap.setOnClickListener(this);
				listItemView.calldlr.setOnClickListener(this);
				// 设置控件集到convertView
				convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}
		// 设置文字
		DlrComparator mDlrComparator = listItems.get(position);
		// Fields are read from the dealer's string map by key; a missing key gives null for the
		// text.
		HashMap<String, String> map = mDlrComparator.getFours();
	   //设置经销商的名称
		listItemView.dlr_name.setText(map.get("DLR_SHORT_NAME"));
		// onClick reads this map back from the name view to get the coordinates for the map
		// screen.
		listItemView.dlr_name.setTag(map);
		//设置联系地址
		listItemView.dlr_addr.setText(map.get("CONTACT_ADDR"));
		//电话的标注
		String  sale_lable =  context.getResources().getString(R.string.sale_lable);
		String  service_lable =  context.getResources().getString(R.string.service_lable);
		String  save_lable =  context.getResources().getString(R.string.save_lable);
        StringBuffer  full_tel = new StringBuffer();//全部电话号码，带标签
        ArrayList<HashMap<String,Object>>  full_tel_tag = new ArrayList<HashMap<String,Object>>();//全部电话号码，带标签
		// Each non-empty number is added twice: as labelled text for display, and as a map holding
		// SEVICE_TYPE and SEVICE_TEL for the call button. An empty number only shows "--" and adds
		// no entry.
		if(dlrsearch_type==3){
			if(StringUtils.isEmpty(map.get("HELP_HOT_LINE"))){
				full_tel.append(save_lable+"--");
			}else{
				full_tel.append(save_lable+map.get("HELP_HOT_LINE")+";");
				HashMap<String,Object>  save_map = new HashMap<String, Object>();
				save_map.put("SEVICE_TYPE", 3);
				save_map.put("SEVICE_TEL", map.get("HELP_HOT_LINE"));
				full_tel_tag.add(save_map);
			}
		}else{
			//只有销售电话
			if(!StringUtils.isEmpty(map.get("SALE_HOT_LINE"))&&StringUtils.isEmpty(map.get("SE_HOT_LINE"))){
				//销售
				full_tel.append(sale_lable+map.get("SALE_HOT_LINE")+";");
				// The four branches below cover every combination of empty and non-empty sale and
				// service lines.
				HashMap<String,Object>  sale_map = new HashMap<String, Object>();
				sale_map.put("SEVICE_TYPE", 3);//销售电话，标记为3，服务电话为1，救助电话为2
				sale_map.put("SEVICE_TEL", map.get("SALE_HOT_LINE"));
				full_tel_tag.add(sale_map);
			}else if(!StringUtils.isEmpty(map.get("SALE_HOT_LINE"))&&!StringUtils.isEmpty(map.get("SE_HOT_LINE"))){
				//销售电话
				full_tel.append(sale_lable+map.get("SALE_HOT_LINE")+";"+"\n");
				HashMap<String,Object>  sale_map = new HashMap<String, Object>();
				sale_map.put("SEVICE_TYPE", 3);
				sale_map.put("SEVICE_TEL", map.get("SALE_HOT_LINE"));
				full_tel_tag.add(sale_map);
                //服务电话
				full_tel.append(service_lable+map.get("SE_HOT_LINE")+";");
				HashMap<String,Object>  service_map = new HashMap<String, Object>();
				service_map.put("SEVICE_TYPE", 1);
				service_map.put("SEVICE_TEL", map.get("SE_HOT_LINE"));
				full_tel_tag.add(service_map);
				
			}else if(StringUtils.isEmpty(map.get("SALE_HOT_LINE"))&&!StringUtils.isEmpty(map.get("SE_HOT_LINE"))){
				//服务电话
				full_tel.append(service_lable+map.get("SE_HOT_LINE")+";");
				HashMap<String,Object>  service_map = new HashMap<String, Object>();
				service_map.put("SEVICE_TYPE", 1);
				service_map.put("SEVICE_TEL", map.get("SE_HOT_LINE"));
				full_tel_tag.add(service_map);
			}else if(StringUtils.isEmpty(map.get("SALE_HOT_LINE"))&&StringUtils.isEmpty(map.get("SE_HOT_LINE"))){
				//没有电话
				full_tel.append(sale_lable+"--"+"\n");
				full_tel.append(service_lable+"--");
			}
			
		}
		// The tag is replaced on every bind, so a recycled row never keeps the previous dealer's
		// numbers.
		listItemView.dlr_connettel.setTag(full_tel_tag);//用于储存解析电话标签类型的对象
		listItemView.dlr_connettel.setText(full_tel.toString());
		return convertView;
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.showinmap:
			FTPCommonsNet.writeFile(context, "yy0504", null, null);
			// Assumes the button sits two levels below a RelativeLayout row that also contains
			// dlr_name; the cast fails if the layout nests differently.
			RelativeLayout dlr_layout_1 = (RelativeLayout) v.getParent().getParent();
			TextView dlr_name = (TextView) dlr_layout_1.findViewById(R.id.dlr_name);
			HashMap dlrinfo = (HashMap) dlr_name.getTag();
			// An empty longitude or latitude string shows a toast; otherwise the whole dealer map
			// is passed as an extra to the map screen.
			if (dlrinfo.get("LONGITUDE").toString().equals("") || dlrinfo.get("LATITUDE").toString().equals("")) {
				UIHelper.ToastMessage(context, R.string.dlr_no_lon_lat_info);
			} else {
				Intent intent_1 = new Intent();
				intent_1.putExtra("intentextra_nametag", dlrinfo);
				UIHelper.showDlrShowInMapActivity(context, intent_1);
			}
			break;
		case R.id.calldlr:
			FTPCommonsNet.writeFile(context, "yy0505", null, null);
			// The row is found the same way as for the map button, and the phone list comes from
			// the tag that getView set on dlr_connettel.
			RelativeLayout dlr_layout = (RelativeLayout) v.getParent().getParent();
			TextView full_tel = (TextView) dlr_layout.findViewById(R.id.dlr_connettel);
			if (full_tel.getTag() != null) {
				 ArrayList<HashMap<String,Object>>  tel_list=(ArrayList<HashMap<String,Object>>) full_tel.getTag();

				 Log.e("电话号码",tel_list.toString());
				 if(tel_list!=null&&tel_list.size()>0){
					 	ArrayList<String> tels = new ArrayList<String>();
					 	for(int i=0;i<tel_list.size();i++){
					 		HashMap<String,Object> item = tel_list.get(i);
					 		// In help-line mode the list holds at most one entry, so the first
					 		// entry is dialled at once and no dialog is shown.
					 		if(dlrsearch_type == 3){
					 			String  save_tel =  item.get("SEVICE_TEL").toString();
					 			UIHelper.CallPhoneDirect(context, save_tel);
					 			return;
					 		}
					 		
					 		// A SEVICE_TEL value can hold several numbers joined by '/'. It is
					 		// split at most twice, so "a/b" gives a and b, "a/b/c" gives a, b and
					 		// c, and "a/b/c/d" gives a, b and "c/d". Each part is prefixed with
					 		// the label for its type.
					 		if(Integer.parseInt(item.get("SEVICE_TYPE").toString()) == 1){
					 			//服务电话
					 			String  service_lable =  context.getResources().getString(R.string.service_lable);
					 			String telNo = item.get("SEVICE_TEL").toString();
					 			if(telNo!=null&&telNo.contains("/")){
					 				String telNo_1 = telNo.substring(0, telNo.indexOf("/"));
					 				tels.add(service_lable+telNo_1);
					 				//排除一个再判断一次
					 				telNo_1 = telNo.substring(telNo.indexOf("/")+1, telNo.length());
					 				if(telNo_1!=null&&telNo_1.contains("/")){
					 					String telNo_2 = telNo_1.substring(0, telNo_1.indexOf("/"));
					 					tels.add(service_lable+telNo_2);
					 					String telNo_3 = telNo_1.substring(telNo_1.indexOf("/")+1, telNo_1.length());
					 					tels.add(service_lable+telNo_3);
					 				}else{
					 					tels.add(service_lable+telNo_1);
					 				}
					 				
					 			}else{
					 				tels.add(service_lable+telNo);
					 			}
					 			
					 		}else if(Integer.parseInt(item.get("SEVICE_TYPE").toString()) == 2){
					 			//救援电话
					 			String  service_lable =  context.getResources().getString(R.string.save_lable);
					 			String telNo = item.get("SEVICE_TEL").toString();
					 			if(telNo!=null&&telNo.contains("/")){
					 				String telNo_1 = telNo.substring(0, telNo.indexOf("/"));
					 				tels.add(service_lable+telNo_1);
					 				//排除一个再判断一次
					 				telNo_1 = telNo.substring(telNo.indexOf("/")+1, telNo.length());
					 				if(telNo_1!=null&&telNo_1.contains("/")){
					 				    String	telNo_2 = telNo_1.substring(0, telNo_1.indexOf("/"));
					 					tels.add(service_lable+telNo_2);
					 					String telNo_3 = telNo_1.substring(telNo_1.indexOf("/")+1, telNo_1.length());
					 					tels.add(service_lable+telNo_3);
					 				}else{
					 					tels.add(service_lable+telNo_1);
					 				}
					 				
					 			}else{
					 				tels.add(service_lable+telNo);
					 			}
					 		}else if(Integer.parseInt(item.get("SEVICE_TYPE").toString()) == 3){
					 			//销售电话
					 			String  service_lable =  context.getResources().getString(R.string.sale_lable);
					 			String telNo = item.get("SEVICE_TEL").toString();
					 			if(telNo!=null&&telNo.contains("/")){
					 				String telNo_1 = telNo.substring(0, telNo.indexOf("/"));
					 				tels.add(service_lable+telNo_1);
					 				//排除一个再判断一次
					 				telNo_1 = telNo.substring(telNo.indexOf("/")+1, telNo.length());
					 				if(telNo_1!=null&&telNo_1.contains("/")){
					 				    String	telNo_2 = telNo_1.substring(0, telNo_1.indexOf("/"));
					 					tels.add(service_lable+telNo_2);
					 					String telNo_3 = telNo_1.substring(telNo_1.indexOf("/")+1, telNo_1.length());
					 					tels.add(service_lable+telNo_3);
					 				}else{
					 					tels.add(service_lable+telNo_1);
					 				}
					 				
					 			}else{
					 				tels.add(service_lable+telNo);
					 			}
					 		}
					 		
					 	}

					 
					// The dialog lists every labelled number collected above, in the order the
					// entries were stored.
					PhoneCallDiaLog mPhoneCallDiaLog = PhoneCallDiaLog.getInstance(context);
					mPhoneCallDiaLog.setTitle("拨打专营店电话").showDialog(praerentView,tels);
				 }else{
					 UIHelper.ToastMessage(context, R.string.dlr_no_servicetel_info);
				 }
				
			}else{
				UIHelper.ToastMessage(context, R.string.dlr_no_servicetel_info);
			}
			break;
		}

	}

	/** 
	 * 根据首字母的索引值，得到listview中相应的item的位置 。 
	 */ 
	public  int getPositionForSection(int section )  {
		// Searches from the requested section down to 0, so a letter with no dealers falls back to
		// the nearest earlier letter that has some. Example: for section 3 ('c'), if no pinyin
		// starts with 'c' but rows 5 and 6 start with 'b', it returns 5. Returns 0 if nothing
		// matches. Every entry needs a non-empty pinyin, because charAt(0) is read on each one.
		for (int i = section; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				DlrComparator  item = (DlrComparator) getItem(j);
				 // Section 0 matches any row whose first pinyin character is one of the digits 0
				 // to 9, compared through StringMatcher.match.
				 if (i == 0) {  
	                    for (int k = 0; k <= 9; k++) {  
	                        if (StringMatcher.match(String.valueOf(item.getPinyin().charAt(0)), String.valueOf(k)))  
	                            return j;  
	                                      
	                    }  
	                } else {  
	                    if (StringMatcher.match(String.valueOf(item.getPinyin().charAt(0)), String.valueOf(mSections.charAt(i))))  
	                        return j;  
	                }  
			}
			
		}
		return  0;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position maps to section 0.
		return 0;
	}

	@Override
	public Object[] getSections() {
		// Returns one single-character string per character of mSections, so section indexes line
		// up with getPositionForSection.
		String[] sections =  new  String[mSections.length()];  
        for  ( int  i= 0 ; i <mSections.length(); i++)  
            sections[i] = String.valueOf(mSections.charAt(i));  
        return  sections;  
	}
}
