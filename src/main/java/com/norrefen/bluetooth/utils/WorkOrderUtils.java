/*
 * Splits comma-separated work order fields into lists. It also maps numeric service type, work
 * order status and process status codes to fixed Chinese display labels, using an empty string for
 * unknown codes.
 */
package com.norrefen.bluetooth.utils;

import app.util2.DateUtils2;

import java.util.ArrayList;

public class WorkOrderUtils {
    public static ArrayList<String> splitToList(String str) {
        ArrayList<String> list=new ArrayList<>();
        try{
            // A string with no non-blank character, as judged by hasNonBlankChar, leaves the list
            // empty. The method never returns null.
            if(DateUtils2.hasNonBlankChar(str)){
                if(str.contains(",")){
                    // String.split keeps inner empty parts, drops trailing ones, and trims
                    // nothing. So "a,,b" gives a, an empty string and b, while "a,b," gives a and
                    // b.
                    String[] split = str.split(",");
                    for (int i = 0; i < split.length; i++) {
                        list.add(split[i]);
                    }
                    return list;
                }else{
                    list.add(str);
                    return list;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return list;
    }

    public static String getServiceTypeName(int serviceType){
        if (serviceType==1){
            return "咨询服务";
        }else if(serviceType==2){
            return "登维修工单记";
        }else if(serviceType==3){
            return "退换工单";
        }else if(serviceType==4){
            return "寄件维修工单";
        }else if(serviceType==5){
            return "上门服务";
        }else {
            return "";
        }
    }

    public static String getWorkOrderStatusName(int status){
        if(status==9){
            return "登记撤回";
        }else if(status==10){
            return "登记";
        }else if(status==20){
            return "转维修待接单";
        }else if(status==21){
            return "维修接单";
        }else if(status==22){
            return "维修完成";
        }else if(status==30){
            return "转质检待接单";
        }else if(status==31){
            return "质检接单";
        }else if(status==32){
            return "质检完成";
        }else if(status==40){
            return "工单完成";
        }else {
            return "";
        }
    }

    public static String getProcessStatusName(int processStatus) {
        if(processStatus==10){
            return "已经申请";
        }else if(processStatus==20){
            return "已申请-已经受理";
        }else if(processStatus>=21 && processStatus<=39){
            return "已申请-已经受理-处理中";
        } else if(processStatus==40){
            return "已申请-已经受理-处理中-已完成";
        }
        return "";
    }
}
