/*
 * Derives and checks six-digit bind codes from the last four hex digits of a MAC address, and
 * turns a colon-separated code into a six-hex-digit encrypted form. A bind code is a two-digit
 * weighted sum of three of the digits, followed by four digits taken from the two MAC bytes after
 * each is rotated right by an amount chosen from the last digit. isCollectBindCode rebuilds that
 * same string and compares it, so the two methods must keep the same steps.
 */
package com.torvero.jialebang.lib.bluetooth.attribute;

import com.torvero.jialebang.lib.bluetooth.util.DataConvertUtil;
import com.torvero.jialebang.lib.bluetooth.util.Utils;

/**
 * 秤的手环绑定校验码 算法
 */

public class JudgeBindCode {
    /**
     * 通过MAC地址后4位获取绑定校验码
     * @param lastMac MAC地址后4位，例如【e37c】
     * @return
     */
    public static String getCollectBindCode(String lastMac){
        if(lastMac==null||lastMac.length()!=4){
            return null;
        }

        lastMac=lastMac.replace(":","");
        String last4Mac =lastMac.substring(lastMac.length()-4,lastMac.length());
        String last1Mac = lastMac.substring(lastMac.length()-1,lastMac.length());

        // The rotation count is 1 to 7. getNYouyi gives the last digit's value mod 8, and a 0
        // (from digit 0 or 8) is raised to 1. Example: a last digit of c (12) rotates by 4.
        int nyouyi = getNYouyi(last1Mac);
        if(nyouyi==0){
            nyouyi=1;
        }

        // Both MAC bytes are rotated right by the same count, then turned back into hex text for
        // getBindCode.
        byte[] bytes = Utils.hexStr2ByteArray(last4Mac);
        if(bytes!=null&&bytes.length==2){
            bytes[0] = DataConvertUtil.rotateRight(bytes[0],nyouyi);
            bytes[1] = DataConvertUtil.rotateRight(bytes[1],nyouyi);
        }

        String dHtxt = Utils.bytesToHexString(bytes);

        // The two-digit sum that isCollectBindCode expects comes first: the 2nd, 3rd and 4th
        // digits weighted 1, 2 and 3.
        int code = Integer.parseInt(last4Mac.substring(1, 2), 16)
                + Integer.parseInt(last4Mac.substring(2, 3), 16) * 2
                + Integer.parseInt(last4Mac.substring(3, 4), 16) * 3;
        String bindCode = getBindCode(dHtxt);
        // The sum ranges from 0 to 90 (15+30+45), so padding a single digit with 0 always yields
        // two digits. Example: e37c gives 3 + 7*2 + 12*3 = 53 as the first two characters.
        return code <= 9 ? ("0" + code + bindCode) : (code + bindCode);
    }

    /**
     * 校验绑定码与MAC地址是否匹配
     * @param lastMac MAC地址后四位
     * @param bindCode 绑定校验码
     * @return
     */
    public static boolean isCollectBindCode(String lastMac,String bindCode){
        //绑定码长度不合法，或mac地址后四位 不合法.校验为false
        if(bindCode==null||bindCode.length()!=6
                ||lastMac==null||lastMac.length()!=4){
            return false;
        }

        lastMac=lastMac.replace(":","");
        String last4Mac =lastMac.substring(lastMac.length()-4,lastMac.length());
        String last1Mac = lastMac.substring(lastMac.length()-1,lastMac.length());

        int nyouyi = getNYouyi(last1Mac);
        if(nyouyi==0){
            nyouyi=1;
        }

        // These are the 2nd, 3rd and 4th of the four digits, giving the same weighted sum as
        // getCollectBindCode.
        String last4th=lastMac.substring(lastMac.length()-3,lastMac.length()-2);
        String last3th=lastMac.substring(lastMac.length()-2,lastMac.length()-1);
        String last2th=lastMac.substring(lastMac.length()-1,lastMac.length());

        int code = Integer.parseInt(last4th,16)
                +Integer.parseInt(last3th,16)*2
                +Integer.parseInt(last2th,16)*3;

        byte[] bytes = Utils.hexStr2ByteArray(last4Mac);
        if(bytes.length==2){
            bytes[0] = DataConvertUtil.rotateRight(bytes[0],nyouyi);
            bytes[1] = DataConvertUtil.rotateRight(bytes[1],nyouyi);
        }

        String dHtxt = Utils.bytesToHexString(bytes);

        String txt = getBindCode(dHtxt);
        String previewBingCode = code<=9?("0"+code+txt):(code+txt);
        // Any difference in the leading sum or in the four trailing digits fails the check.
        if(bindCode.equals(previewBingCode)){
            return true;
        }
        return false;
    }

    /**
     * Example: "e" (14) gives 6; a character that is not a hex digit also gives 0.
     */
    private static int getNYouyi(String last1Mac){
        //十六进制位的值对8取余，作为右移位数
        last1Mac= last1Mac.toLowerCase();
        String[] arr={"0","1","2","3","4","5","6","7","8","9","a","b","c","d","e","f"};
        int nyouyi=0;
        for (int i=0;i<arr.length;i++){
            if(arr[i].equals(last1Mac)){
                if(i>=8) {
                    nyouyi=i-8;
                }else {
                    nyouyi=i;
                }
                break;
            }
        }
        return nyouyi;
    }

    /**
     * Maps each of four hex characters to one decimal digit, with a to f becoming 0 to 5, e.g.
     * "3e1f" becomes "3415". Characters outside lowercase 0-9a-f are dropped, and input that is
     * null or not four characters long yields an empty string.
     */
    private static String getBindCode(String dHtxt){
        char[] arrCh={'0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};
        String result="";
        if(dHtxt!=null&&dHtxt.length()==4){
            char [] arrChar = dHtxt.toCharArray();
            for (int i=0;i<arrChar.length;i++) {
                for (int j = 0; j < arrCh.length; j++) {
                    if (arrChar[i] == arrCh[j]) {
                        if(j>=10){
                            //a~f 映射为 0~5
                            j=j-10;
                            arrChar[i] =arrCh[j];
                        }else {
                            arrChar[i] =arrCh[j];
                        }
                        result=result+String.valueOf(arrChar[i]);
                        break;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 加密绑定码
     * @param oldCode 赠送码 例如：(07:E1:0D:D1:EB:1C)
     * @return
     */
    public static String getEncryptCode(String oldCode){
        if(oldCode==null||oldCode.length()<8){
            return null;
        }
        String[] split = oldCode.split(":");
        if(split.length<3){
            return null;
        }

        // Only the last three fields are used; for 07:E1:0D:D1:EB:1C they are D1, EB and 1C.
        String first=split[split.length-3];
        String second=split[split.length-2];
        String third=split[split.length-1];

        int dH =Integer.parseInt(first,16);
        int dL = Integer.parseInt(second,16);
        int dLL = Integer.parseInt(third,16);

        // quFan gives 255 minus the value, e.g. 0x0D becomes 242, and each result mod 8 sets that
        // byte's rotation.
        int oNOH = quFan(dH);
        int oNOL = quFan(dL);
        int oNOLL = quFan(dLL);

        int mod1 = oNOH % 8;
        int mod2 = oNOL % 8;
        int mod3 = oNOLL %8;

        String first1 = intToHexStr(oNOH);
        String second1 = intToHexStr(oNOL);
        String third1 = intToHexStr(oNOLL);

        // Each value is padded to two hex digits so the six-character string splits back into
        // three bytes.
        byte [] arr = Utils.hexStr2ByteArray(first1+second1+third1);
        arr[0] = DataConvertUtil.rotateRight(arr[0],mod1);
        arr[1] = DataConvertUtil.rotateRight(arr[1],mod2);
        arr[2] = DataConvertUtil.rotateRight(arr[2],mod3);

        String newCode = Utils.bytesToHexString(arr);

        if(newCode==null||newCode.length()<6){
            return null;
        }

        String newfirst =newCode.substring(0,2);
        String newsecond =newCode.substring(2,4);
        String newthird =newCode.substring(4,6);

        int i1 = Integer.valueOf(newfirst,16);
        int i2 = Integer.valueOf(newsecond,16);
        int i3 = Integer.valueOf(newthird,16);

        // Adding 1, 2 and 3 can pass 255; addNum brings the sum back below 256 so each part stays
        // two hex digits.
        int ni1 = addNum(i1+1);
        int ni2 = addNum(i2+2);
        int ni3 = addNum(i3+3);

        //前一位和后一位异或，代表16进制
        String bH=intToHexStr(ni1^ni2);
        String bL=intToHexStr(ni2^ni3);
        String bLL=intToHexStr(ni3^ni1);
        // XOR of two values in 0 to 255 stays in that range, so the joined result is six lowercase
        // hex characters.
        String dataCode=bH+bL+bLL;
        return dataCode;
    }

    /**
     * Pads values below 16 with a leading zero, e.g. 5 becomes "05"; values from 16 to 255 already
     * give two characters.
     */
    private static String intToHexStr(int i){
        if(i<16){
            return "0"+Integer.toHexString(i);
        }
        return Integer.toHexString(i);
    }

    /**
     * For 0 to 255 this equals 255 minus i, the byte's bitwise complement, e.g. 0x1C (28) becomes
     * 227.
     */
    private static int quFan(int i){
        return (~i)+256;
    }

    /**
     * Inputs range up to 255 + 3 = 258. Values from 256 up have 256 subtracted, e.g. 257 becomes
     * 1.
     */
    private static int addNum(int i){
        if(i<256){
            return i;
        }
        return i-256;
    }
}
