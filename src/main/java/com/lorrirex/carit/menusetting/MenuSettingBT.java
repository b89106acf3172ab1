/*
 * Defines 42 menu entries in three blocks of fourteen, each block listing the same fourteen labels
 * in the same order. Action ids 0–13 use the _ns icons, 14–27 the _s icons, and 28–41 the float_
 * icons. The same label sits at i, i + 14 and i + 28, so code can move between icon sets by adding
 * 14. The menu-setting screen and its grid adapter do this to switch between unselected and
 * selected icons. getMenuBt returns the entry whose declared action id equals the number given.
 */
package com.lorrirex.carit.menusetting;

import com.lorrirex.carit.R;

public enum MenuSettingBT {
    /**
     * First block: the action id equals the declaration position, starting at PERSONNS = 0.
     */
    PERSONNS(0, "个人中心", R.drawable.ic_car_person_ns),
    MYMESSAGENS(1, "消息中心", R.drawable.ic_car_message_ns),
    ACTIVITYNS(2, "活动查看", R.drawable.ic_car_activity_ns),
    MYBUNISSNS(3, "我的预约", R.drawable.ic_car_my_service_ns),
    AGENTNS(4, "代办预约", R.drawable.ic_car_agent_book_ns),
    CAREFIXNS(5, "保养/维修预约", R.drawable.ic_car_maintain_book_ns),
    ILLIGLECHECKNS(6, "违章查询", R.drawable.ic_car_query_ns),
    CARLOCATIONNS(7, "车辆位置", R.drawable.ic_car_location_ns),
    NETFLOWNS(8, "流量查询", R.drawable.ic_car_net_flow_ns),
    FOURSNS(9, "4S店查询", R.drawable.ic_car_4s_query_ns),
    PARKINGNS(10, "泊车指引", R.drawable.ic_car_parting_lead_ns),
    NAVINS(11, "导航", R.drawable.ic_car_navigation_ns),
    CARSTATENS(12, "车辆状态", R.drawable.ic_car_status_ns),
    SAVENS(13, "紧急救援", R.drawable.ic_car_emergency_rescue_ns),
    /**
     * Second block, offset by 14. PERSONNS (0) pairs with PERSONS (14), and SAVENS (13) with SAVES
     * (27).
     */
    PERSONS(14, "个人中心", R.drawable.ic_car_person_s),
    MYMESSAGES(15, "消息中心", R.drawable.ic_car_message_s),
    ACTIVITYS(16, "活动查看", R.drawable.ic_car_activity_s),
    MYBUNISSS(17, "我的预约", R.drawable.ic_car_my_service_s),
    AGENTS(18, "代办预约", R.drawable.ic_car_agent_book_s),
    CAREFIXS(19, "保养/维修预约", R.drawable.ic_car_maintain_book_s),
    ILLIGLECHECKS(20, "违章查询", R.drawable.ic_car_query_s),
    CARLOCATIONS(21, "车辆位置", R.drawable.ic_car_location_s),
    NETFLOWS(22, "流量查询", R.drawable.ic_car_net_flow_s),
    FOURSS(23, "4S店查询", R.drawable.ic_car_4s_query_s),
    PARKINGS(24, "泊车指引", R.drawable.ic_car_parting_lead_s),
    NAVIS(25, "导航", R.drawable.ic_car_navigation_s),
    CARSTATES(26, "车辆状态", R.drawable.ic_car_status_s),
    SAVES(27, "紧急救援", R.drawable.ic_car_emergency_rescue_s),
    /**
     * Third block, offset by 28, with the float_ drawables. PERSON is 28 and SAVE is 41.
     */
    PERSON(28, "个人中心", R.drawable.float_person),
    MYMESSAGE(29, "消息中心", R.drawable.float_message),
    ACTIVITY(30, "活动查看", R.drawable.float_activity),
    MYBUNISS(31, "我的预约", R.drawable.float_buniss),
    AGENT(32, "代办预约", R.drawable.float_agnet),
    CAREFIX(33, "保养/维修预约", R.drawable.float_carefix),
    ILLIGLECHECK(34, "违章查询", R.drawable.float_illgelcheck),
    CARLOCATION(35, "车辆位置", R.drawable.float_location),
    NETFLOW(36, "流量查询", R.drawable.float_netflow),
    FOURS(37, "4S店查询", R.drawable.float_4s),
    PARKING(38, "泊车指引", R.drawable.float_parking),
    NAVI(39, "导航", R.drawable.float_navi),
    CARSTATE(40, "车辆状态", R.drawable.float_carstat),
    SAVE(41, "紧急救援", R.drawable.float_save);

    /**
     * These fields can be changed through the setters, and the change affects the shared constant
     * everywhere. getMenuBt matches on fixed case numbers and never reads actionId, so after
     * setActionId the two can disagree.
     */
    private int actionId;
    private String name;
    private int drawId;

    public int getActionId() {
        return actionId;
    }

    public void setActionId(int actionId) {
        this.actionId = actionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDrawId() {
        return drawId;
    }

    public void setDrawId(int drawId) {
        this.drawId = drawId;
    }

    private MenuSettingBT(int actionId, String name, int drawId) {
        this.actionId = actionId;
        this.name = name;
        this.drawId = drawId;
    }

    /**
     * For 0–41 this returns the constant declared with that action id. That is also its ordinal,
     * so the result matches values()[btNo]. Example: 7 gives CARLOCATIONNS, 21 gives CARLOCATIONS
     * and 35 gives CARLOCATION.
     */
    public static MenuSettingBT getMenuBt(int btNo) {
        MenuSettingBT menuBt;
        switch (btNo) {
            case 0:
                menuBt = PERSONNS;
                break;
            case 1:
                menuBt = MYMESSAGENS;
                break;
            case 2:
                menuBt = ACTIVITYNS;
                break;
            case 3:
                menuBt = MYBUNISSNS;
                break;
            case 4:
                menuBt = AGENTNS;
                break;
            case 5:
                menuBt = CAREFIXNS;
                break;
            case 6:
                menuBt = ILLIGLECHECKNS;
                break;
            case 7:
                menuBt = CARLOCATIONNS;
                break;
            case 8:
                menuBt = NETFLOWNS;
                break;
            case 9:
                menuBt = FOURSNS;
                break;
            case 10:
                menuBt = PARKINGNS;
                break;
            case 11:
                menuBt = NAVINS;
                break;
            case 12:
                menuBt = CARSTATENS;
                break;
            case 13:
                menuBt = SAVENS;
                break;
            case 14:
                menuBt = PERSONS;
                break;
            case 15:
                menuBt = MYMESSAGES;
                break;
            case 16:
                menuBt = ACTIVITYS;
                break;
            case 17:
                menuBt = MYBUNISSS;
                break;
            case 18:
                menuBt = AGENTS;
                break;
            case 19:
                menuBt = CAREFIXS;
                break;
            case 20:
                menuBt = ILLIGLECHECKS;
                break;
            case 21:
                menuBt = CARLOCATIONS;
                break;
            case 22:
                menuBt = NETFLOWS;
                break;
            case 23:
                menuBt = FOURSS;
                break;
            case 24:
                menuBt = PARKINGS;
                break;
            case 25:
                menuBt = NAVIS;
                break;
            case 26:
                menuBt = CARSTATES;
                break;
            case 27:
                menuBt = SAVES;
                break;
            case 28:
                menuBt = PERSON;
                break;
            case 29:
                menuBt = MYMESSAGE;
                break;
            case 30:
                menuBt = ACTIVITY;
                break;
            case 31:
                menuBt = MYBUNISS;
                break;
            case 32:
                menuBt = AGENT;
                break;
            case 33:
                menuBt = CAREFIX;
                break;
            case 34:
                menuBt = ILLIGLECHECK;
                break;
            case 35:
                menuBt = CARLOCATION;
                break;
            case 36:
                menuBt = NETFLOW;
                break;
            case 37:
                menuBt = FOURS;
                break;
            case 38:
                menuBt = PARKING;
                break;
            case 39:
                menuBt = NAVI;
                break;
            case 40:
                menuBt = CARSTATE;
                break;
            case 41:
                menuBt = SAVE;
                break;
            // Numbers outside 0–41, such as -1 or 42, return null instead of throwing. A caller
            // that chains getDrawId on the result throws NullPointerException. MenuGridViewAdapter
            // and MenuSettingActivity call it that way.
            default:
                menuBt = null;
                break;
        }
        return menuBt;
    }
}
