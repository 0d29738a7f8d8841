/*
 * Reassembles notification packets into frames: each byte array becomes a hex string, is sorted by
 * its leading hex, and is either stored straight in stringList as a finished frame or parked in
 * strList until a continuation packet completes it. Both lists are static, so every caller shares
 * one pending piece and one output list, and packets must arrive in order for the joins to line
 * up. Packets that match none of the three prefix tests are ignored.
 */
package com.welroza.pulmonary.function.mehowapplication.bluemy.unitt;

import com.welroza.pulmonary.function.mehowapplication.bluemy.bean.PulmonaryData;

import java.util.ArrayList;
import java.util.List;

public class BleDataParse {


    /**
     * Finished frames in arrival order; nothing in this class removes entries.
     */
    public static List<String> stringList ;
    /**
     * Holds at most one pending frame head, because each write clears it first.
     */
    public static List<String> strList ;
    private ArrayList<PulmonaryData> bleListValue;

    static {
        stringList = new ArrayList<String>();
        strList=new ArrayList<>();
    }


    public  static void parseBleData(byte[] value) {
            // 将指令转换为16进制
            String strByte = HexUtil.encodeHexStr(value);
            if (strByte.startsWith("aa81")) {

                    if (strByte.startsWith("aa81040000")){
                        stringList.add(strByte);
                    }else {
                        // The string already starts with the marker, so this keeps it whole; the
                        // next line needs at least six hex characters or substring throws.
                        String strByteNM=strByte.substring(strByte.indexOf("aa81"));
                        String strLenth=strByteNM.substring(4,6);
                        if (strLenth.equals("10")){
                            stringList.add(strByteNM);
                        }else {
                            //做了aaff分包粘包处理，，，
                            if (strByteNM.indexOf("aaff")!=-1){
                                stringList.add(strByteNM.substring(0,strByteNM.indexOf("aaff")));
                            }else {
                                stringList.add(strByteNM);
                            }


                        }
                    }

            } else if(strByte.startsWith("aaff010101aa81")) {
                // The aaff010101 prefix is cut off below, so stored frames always start at aa81.
                if(strByte.startsWith("aaff010101aa81040000")){
                    String strByteNM=strByte.substring(strByte.indexOf("aa81"));
                    stringList.add(strByteNM);

                }else {


                    String strByteNM=strByte.substring(strByte.indexOf("aa81"));
                    String strLenth=strByteNM.substring(4,6);
                    strByteNM.length();

                    // Heads whose two hex characters after aa81 are "10" or "0c" wait for the next
                    // packet; any other value is stored at once.
                    if (strLenth.equals("10")||strLenth.equals("0c")){
                        // 数据不完整，等待下一包拼接
                        strList.clear();
                        strList.add(strByteNM);

                    }else {
                        stringList.add(strByteNM);

                    }
                }
            } else  if (strByte.startsWith("0")||(strByte.startsWith("8")&&!strByte.startsWith("01aa81"))){
                // Text before aa81 closes the pending frame, and the rest becomes the new pending
                // head.
                if (strByte.indexOf("aa81")!=-1) {//出现当前页和下一页数据
                    String sbb = strByte.substring(0, strByte.indexOf("aa81"));
                    String nstrb = strByte.substring(strByte.indexOf("aa81"));
                    // With nothing pending, the leading piece is dropped.
                    if (strList!=null&&strList.size()>0) {
                        String str = strList.get(0);
                        stringList.add(str + sbb);
                    }
                    strList.clear();
                    strList.add(nstrb);

                }else {
                    // Without a pending head, the whole packet is dropped.
                    if (strList!=null&&strList.size()>0) {
                        String str = strList.get(0);
                        stringList.add(str + strByte);
                    }
                    strList.clear();
                }
          }

     }
}
