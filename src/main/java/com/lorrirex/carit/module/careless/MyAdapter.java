/*
 * Fills a list of violation rows for a single vehicle. Each row's view is inflated once and its
 * text views are cached in a Viewholder attached as the view's tag, so recycled views skip the
 * lookups. The row count comes from data, but each row's content comes from carelessListInfo at
 * the same position, and every row shows the same plateNumber. Fine and late-fee text is divided
 * by 100 before formatting.
 */
package com.lorrirex.carit.module.careless;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorrirex.carit.R;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MyAdapter extends BaseAdapter {
 
    private Context context;
    private List<String> data;
    private List<String> list;
    private LayoutInflater inflater;
    /**
     * Read by position in getView, so it needs at least as many entries as data.
     */
    List<CarelessListInfo> carelessListInfo; 
    private String plateNumber ;
    private String numCompare;
    public MyAdapter(Context context, List<String> data, List<String> list, 
    		List<CarelessListInfo> carelessListInfo,String plateNumber) {
 
        this.context = context;
        this.data = data;
        this.list = list;
        this.carelessListInfo = carelessListInfo;
        this.plateNumber=plateNumber;
        inflater = LayoutInflater.from(context);
 
    }
 
 
    /**
     * 获取数据数量
     */
    @Override
    public int getCount() {
        // The count comes from data and not from carelessListInfo, so the two lists must stay
        // aligned.
        return data.size();
    }
    /**
     * 获取索引对应数据
     */
    @Override
    public Object getItem(int position) {
        // Returns the string from data, not the CarelessListInfo record shown in the row.
        return data.get(position);
    }
    /**
     * 获取id
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * 获取item布局
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder vh;
        if(convertView==null){
        	convertView = inflater.inflate(R.layout.carelesslist_info, parent, false);
        	vh = new Viewholder();
          
        	//车牌
        	vh.tv_plateNumber = (TextView) convertView.findViewById(R.id.tv_plateNumber);
        	//违章地点
        	vh.tv_pecAddr = (TextView) convertView.findViewById(R.id.tv_pecAddr);
        	//违章时间
        	vh.tv_pecDate = (TextView) convertView.findViewById(R.id.tv_pecDate);
        	//积分
        	vh.tv_pecScore = (TextView) convertView.findViewById(R.id.tv_pecScore);
        	//罚款金额
        	vh.tv_corpus = (TextView) convertView.findViewById(R.id.tv_corpus);
        	//违章说明
        	vh.tv_pecDesc = (TextView) convertView.findViewById(R.id.tv_pecDesc);
        	//滞纳金
        	vh.tv_lateFee = (TextView) convertView.findViewById(R.id.tv_lateFee);
        	
        
        	convertView.setTag(vh);
        }else{
        	vh = (Viewholder)convertView.getTag();
        }
 
        // Throws IndexOutOfBoundsException if carelessListInfo is shorter than data.
        CarelessListInfo info = carelessListInfo.get(position); 
         
         // Concatenating with "" turns a null plate into the text "null" instead of passing null.
         vh.tv_plateNumber.setText(plateNumber+"");
         
         vh.tv_pecAddr.setText(info.getPecAddr());
         vh.tv_pecDate.setText(info.getPecDate());
         vh.tv_pecScore.setText(info.getPecScore());
         vh.tv_pecDesc.setText(info.getPecDesc());
         // Uses the default locale, so grouping and the decimal mark follow the device; allowing
         // up to 18 fraction digits keeps small values such as 0.01 from being rounded.
         NumberFormat formatter = NumberFormat.getNumberInstance();
			formatter.setMaximumFractionDigits(18);
         // A non-numeric amount throws NumberFormatException, which is logged. The view is then
         // cleared.
         try {
             if(info.getCorpus()!=null&&!"".equals(info.getCorpus())){
            	 // For example, "1550" becomes 15.5, and "12345600" becomes 123456, which a US
            	 // locale formats as "123,456".
            	 double corpus = Double.valueOf(info.getCorpus())/100;
            	 vh.tv_corpus.setText(formatter.format(corpus));
             }else{
            	 // A missing amount gets the literal "0.0" rather than going through the
            	 // formatter.
            	 vh.tv_corpus.setText("0.0");
             }
         } catch (Exception e) {
        	 vh.tv_corpus.setText("");
            
        	 e.printStackTrace();
         }
         // The late fee follows the same rules as the fine: null or empty shows "0.0", and
         // non-numeric text shows blank.
         try {
             if(info.getLateFee()!=null&&!"".equals(info.getLateFee())){
            	 double lateFee = Double.valueOf(info.getLateFee())/100;
            	 vh.tv_lateFee.setText(formatter.format(lateFee));
             }else{
            	 vh.tv_lateFee.setText("0.0");
             }
         } catch (Exception e) {
        	 vh.tv_lateFee.setText("");
        	 e.printStackTrace();
         }
 
        return convertView;
    }
    
    /**
     * Reads the text as epoch milliseconds and formats it as yyyy/MM/dd HH:mm:ss in the default
     * time zone; for example, "0" gives 1970/01/01 00:00:00 in UTC, and null or non-numeric text
     * returns an empty string.
     */
    private String stringToDate(String timeMillis){
    	String dateStr = "";
    	SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    	//设置要转换的日期格式
    	try {
    		Long dataTime = Long.valueOf(timeMillis);
    		Date date = new Date(dataTime);
        	dateStr = df.format(date);
		} catch (Exception e) {
		}
    	return dateStr;
    }
 
    /**
     * Caches one row's text views so that getView calls findViewById only when it inflates a new
     * row.
     */
    class Viewholder{
        
    	TextView tv_plateNumber;
        TextView tv_pecAddr;
        TextView tv_pecDate;
        TextView tv_pecScore;
        TextView tv_corpus;
        TextView tv_pecDesc;
        TextView tv_lateFee;
        TextView tv_replaceMoney;
    }
}
