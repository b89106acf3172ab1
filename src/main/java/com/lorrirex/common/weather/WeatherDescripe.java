/*
 * Table of Chinese display strings for weather conditions, wind directions and wind force ranges,
 * held as public instance fields. The fields are not static or final, so each instance has its own
 * copies and any caller can overwrite them. Lookup is by field name only; nothing here maps codes
 * to strings.
 */
package com.lorrirex.common.weather;

public class WeatherDescripe {
    /**
     * The trailing numbers count fields in declaration order from 1 (sunny 1, cloudy 3, spitRain
     * 8), so moving, adding or removing a field shifts every later count. The last field, eleven,
     * is 54.
     */
    public String sunny = "晴";                            //1
    
    public String cloud = "多云";
    
    public String cloudy = "阴";                            //3
    
    public String shower = "阵雨";
    
    public String thundershower = "雷阵雨";                  //5
    
    public String thundershowerHail = "雷阵雨伴有冰雹";
    
    public String rainSnow = "雨夹雪";
    
    public String spitRain = "小雨";                     //8
    
    public String middleRain = "中雨";
    
    public String spatRain = "大雨";                     //10
    
    public String rainstorm = "暴雨";
    
    public String bigRainstorm = "大暴雨";
    
    public String veryBigRainstorm = "特大暴雨";              //13
    
    public String hailSnow = "阵雪";                      //14
    
    public String spitSnow = "小雪";
    
    public String middleSnow = "中雪";                    //16
    
    public String bigSnow = "大雪";
    
    public String veryBigSnow = "暴雪";
    public String fog = "雾";                            //19
    
    public String iceRain = "冻雨";
    
    public String sandStorm = "沙尘暴";                    //21
    
    public String spit2midRain = "小到中雨";                    
    
    public String mid2bigRain = "中到大雨";                      //23

    public String big2veryRain = "大到暴雨";
    
    public String very2verybigRain = "暴雨到大暴雨";             //25
    
    public String verybig2SverybigRain = "大暴雨到特大暴雨";

    public String spit2midSnow = "小到中雪";                   //27
    
    public String mid2bigSnow = "中到大雪";

    public String big2StromSnow = "大到暴雪";                   //29

    public String dust = "浮尘";

    public String Jansa = "扬沙";                         //31

    public String strongStorms = "强沙尘暴";

    public String haze = "霾";                         //33

    /**
     * The value "无" is a plain entry in the table like any other, not a null or empty marker.
     */
    public String nothing = "无";

    /**
     * From here the entries describe wind rather than sky conditions: first a no-steady-direction
     * case (35), then the eight compass directions (36 to 43), then rotatingWind and breeze.
     */
    public String noSustainedWind = "无持续风向";              //35
    
    public String northeasterly = "东北风";                   //36

    public String eastWind = "东风";
    
    public String southeastWind = "东南风";              //38

    public String southWind = "南风";
    
    public String southwestWind = "西南风";                  //40

    public String westWind = "西风";
    
    public String northwestWind = "西北风";                   //42
    
    public String northWind = "北风";

    public String rotatingWind = "旋转风";

    public String breeze = "微风";                        //45
    
    /**
     * From here each field holds a force range ending in "级", named after its lower bound: threes
     * is "3-4级" and eleven is "11-12级".
     */
    public String threes = "3-4级";                       //46

    public String fours = "4-5级";
    
    public String fives = "5-6级";
      
    public String sixs = "6-7级";
    
    public String sevens = "7-8级";
    
    public String eights = "8-9级";
    
    public String nines = "9-10级";
    
    public String tens = "10-11级";
    
    public String eleven = "11-12级";
}
