/*
 * Helpers for text lines that may start with a punctuation "symbol head" and/or a 1-based line
 * number. extractSymbolHead finds the head on a line, and checkHeadMatch tests it against an
 * earlier line's head. hasSortPrefix and buildPrefix test for or build the expected number prefix,
 * and stripNumbering, removeTrailingEmpty and removeLeadingPrefixes edit the list in place and
 * return it. The debug flag is the only shared state.
 */
package bririnor.isentech.com.bririnor.activity;

import android.text.TextUtils;

import java.util.ArrayList;

import bririnor.isentech.com.bririnor.BaseUtil;
import bririnor.isentech.com.bririnor.util.AppLog;

public class MainMethods extends BaseUtil{
    /**
     * Returns the instance held by MainMethodsHolder, though the public constructor still allows
     * separate instances with their own debug flag.
     */
    public static MainMethods getInstance(){
        return MainMethodsHolder.instance;
    }
    public MainMethods(){}
    public final String tag="MainMethod";
    /**
     * When true, checkHeadMatch and hasSortPrefix log their inputs through AppLog.error.
     */
    public boolean debug=false;

    /**
     * 提取第一个标点符号；不存在则返回null；
     * @param str
     * @return
     */
    public String extractSymbolHead(String str){
        if(str.length()<1)return null;
        String headNew = null;
        String subStr = str.substring(0,1);
        byte[] bytes = subStr.getBytes();
        // Only a first character encoding to one byte in the default charset is tested: bytes 33
        // to 47 except '(' and ')' count, so "-x" (45) gives "-", while "ax" or " x" give null.
        byte aByte = bytes == null || bytes.length != 1? 0 : bytes[0];
        if(aByte > 32  && aByte<48 && aByte!=40 &&aByte!=41){
            //符号列
            headNew = subStr;
        }
        return headNew;
    }

    /**
     * 判断标注头字符是否相同; 相反 返回 null;
     * @param headLast 上一或第一行头字符
     * @param headNew 新行头字符
     * @param index 当前行数
     * @return 相反 返回 null;  否则返回headNew
     */

    public String checkHeadMatch(String headLast, String headNew, int index) {
        if(debug)AppLog.error(tag,index+" , heaLast = "+headLast+" ; headNew = "+headNew );
        // From index 2 on, or whenever headNew is empty, headNew survives only if it and headLast
        // are non-blank and equal; at index 0 or 1 a non-empty headNew passes unchanged.
        if(index>=2||TextUtils.isEmpty(headNew)){
            //新一行必须含 标点头;
            if(headNew==null||headNew.trim().length()==0){
                headNew=null;
            }else if(headLast==null||headLast.trim().length()==0){
                headNew=null;
            }else if( !headNew.equals(headLast)){
                //标点头不一致;
                headNew=null;
            }
        }
        return headNew;
    }

    /**
     * 去编号;
     * @param strings
     * @return
     */
    public ArrayList<String> stripNumbering(ArrayList<String> strings, boolean hasHead, boolean hasSort){
        if(strings == null || strings.size() == 0
                ||(hasSort==false && hasHead ==false)){
            return strings;
        }
        int  size =  strings.size();
        // i is the 1-based line number. With both flags, "-03abc" at i=3 loses its head, then
        // "03", leaving "abc". From i=10 on, two characters are cut when the line starts with i.
        // hasHead needs non-empty entries.
        for(int i=1;i<=size;i++){
            String strWant  = strings.get(i-1);
            if(hasHead)strWant = strWant.substring(1);
            if(hasSort && i < 10) {
                if (strWant.startsWith("0" + i)) {
                    strWant = strWant.substring(2);
                } else if (strWant.startsWith(String.valueOf(i))) {
                    strWant = strWant.substring(1);
                }
            }else if(hasSort && i >9) {
                if (strWant.startsWith(String.valueOf(i))) {
                    strWant = strWant.substring(2);
                }
            }
            strings.set(i-1,strWant);
        }
        return strings;
    }

    /**
     * 判断 第几行是否插入了 序号
     * @param strIn
     * @param symbolHead 符号头 排序用标点符号位
     * @param index 行数 ; 从0 开始;
     * @return
     */
    public boolean hasSortPrefix(String strIn, String symbolHead, int index) {
        boolean isAdd = true;
        index++;
        // index is now the 1-based line number; a leading symbolHead is skipped before the number
        // test.
        if(strIn!=null && symbolHead!=null && strIn.startsWith(symbolHead)){
            //包含正常序号插入;
            strIn = strIn.substring(symbolHead.length());
        }
        if(debug)AppLog.error(tag,index+" ,  checkIsAddSortChar str = " +strIn );

        if(!TextUtils.isEmpty(strIn)){
            String sort = String.valueOf(index);
            if(index<10 && !strIn.startsWith(sort) && !strIn.startsWith("0"+sort)) {
                isAdd = false;
            } else if (index > 9 && !strIn.startsWith(sort)) {
                isAdd = false;
            }
        }
        return isAdd;
    }

    /**
     * 字符串;ArrayList 排除尾部空串;
     * @param strings
     * @return
     */
    public ArrayList<String> removeTrailingEmpty(ArrayList<String> strings) {

        if(strings==null||strings.size()==0)return strings;
        // The copy is read while trailing empty entries are removed from the original, stopping at
        // the first non-empty one.
        ArrayList<String> temp = (ArrayList<String>) strings.clone();
        for( int x = strings.size()-1;x>=0; x--){
            if(temp.get(x).isEmpty()){
                strings.remove(x);
            }else{
                break;
            }
        }
        return strings;
    }

    /**
     * 去除 ArryList 头部  符号或 序号
     * @param strings ArryList
     * @param symbolHead 符号
     * @param hasHead 含 排序用符号
     * @param hasSort 含 序号
     *
     *                   @return
     */
    public ArrayList<String> removeLeadingPrefixes(ArrayList<String> strings, String symbolHead, boolean hasHead, boolean hasSort) {

        if(strings==null||strings.size()==0)return strings;
        ArrayList<String> temp = (ArrayList<String>) strings.clone();
        //从尾部开始替换;
        int size = strings.size();
        // From the last entry back, an entry left empty after cutting its own buildPrefix prefix
        // is removed. The first entry holding other text ends the scan and stays unstripped.
        for( int x = size-1;x>=0; x--){
            String strSrc = temp.get(x);
            String strRemove = buildPrefix( symbolHead,  x,size,  hasHead,  hasSort);
            if(strSrc.startsWith(strRemove)){
                strSrc = strSrc.substring(strRemove.length());
            }
            if(strSrc.isEmpty()){
                strings.remove(x);
            }else{
                break;
            }
        }
        return strings;
    }

    /**
     * 按照标注格式生成字符串  符号头,序号
     * @param symbolHead 符号头
     * @param index 行号 从0 开始
     * @param lineTotal 总行数,用于补全其它索引;
     * @param hasHead 包含符号位
     * @param hasSort 包含序号
     */
    public String buildPrefix( String symbolHead, int index, int lineTotal, boolean hasHead, boolean hasSort){
        String prefix = "";
        int lineNumber = (index + 1);
        if(hasHead){
            prefix = symbolHead;
        }else{
            prefix ="";
        }
        if(hasSort){
            // Numbers are zero-padded only when lineTotal is 10 or more. Index 2 gives "03" for 12
            // lines but "3" for 5, and "-03" with head "-".
            String sort = lineTotal < 10?String.valueOf(lineNumber):(lineNumber<10?"0":"")+String.valueOf(lineNumber);
            prefix += sort ;
        }

        return prefix;
    }
}
