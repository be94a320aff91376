/*
 * Gives each grid cell (x, y) a fixed linear index by storing the key string "X=x:Y=y" in a list,
 * so a cell's index is its position in that list. Lookups go from cell to index with indexOf,
 * which returns -1 for an unknown cell, and from index back to cell by parsing the stored key.
 */
package cn.com.obdarix.meos.ui.act.userspace;

import java.util.ArrayList;

public class CellManager {
    
    private ArrayList<String> mIndexList = new ArrayList<String>();
    private int mRow ;
    private int mColum ;
    
    public CellManager(){
        mIndexList.clear();
        mRow = 4;
        mColum = 4;
        allAppCell();
    }
    
    public CellManager(int row,int colum){
        mIndexList.clear();
        allAppCell(row,colum);
    }
    
    /**
     * Default 4 by 4 fill: for i = 5, cellX = 5 % 4 = 1 and cellY = 5 / 4 = 1, so "X=1:Y=1" lands
     * at index 5.
     */
    private void allAppCell(){
        for(int i=0;i<mRow*mColum;i++){
            int cellX = i%mRow;
            int cellY = i/mColum;
            addIndexList(cellX, cellY);
        }
    }
    
    /**
     * Fills one row at a time, so index = y * row + x. With row 3, the cell (2, 1) gets index 5.
     */
    private void allAppCell(int row,int colum){
        for(int i=0;i<colum;i++){
            for(int j=0;j<row;j++){
                int cellX = j;
                int cellY = i;
                addIndexList(cellX, cellY);
            }
        }
    }
    
    public int getIndexList(int cX,int cY){
        return mIndexList.indexOf(converStringForXY(cX, cY));
    }
    
    public void addIndexList(int cX,int cY){
        mIndexList.add(converStringForXY(cX, cY));
    }
    
    public String converStringForXY(int x,int y){
        return "X="+x+":"+"Y="+y;
    }
    
    /**
     * Needs exactly two values, x then y. Any other length returns -1.
     */
    public int getIndexListForArray(int[] xy){
        if(xy.length==2){
            return mIndexList.indexOf(converStringForXY(xy[0], xy[1]));
        }else{
            return -1;
        }
    }
    
    /**
     * An index past the end clamps to the last cell. A negative index, or any index on an empty
     * list, makes get throw.
     */
    public int[] getIndexParamsFromIndex(int index){
        if(index>=mIndexList.size()){
            String str = mIndexList.get(mIndexList.size()-1);
            return getCellArrayValue(str);
        }else{
            String str = mIndexList.get(index);
            return getCellArrayValue(str);
        }

    }
    
    /**
     * "X=1:Y=1" splits on the colon into two parts, and the text after each '=' is parsed, giving
     * [1, 1].
     */
    public int[] getCellArrayValue(String str){
        String[] strXYArray = str.split(":");
        int[] conval = new int[strXYArray.length];
        for(int i=0;i<strXYArray.length;i++){
            int index;
            index = strXYArray[i].indexOf("=");
            int val = Integer.valueOf(strXYArray[i].substring(index+1));
            conval[i] = val;
        }
        return conval;
    }
    
    public String getStringValue(int index){
        return mIndexList.get(index);
    }
    
    public int getCount(){
        return mIndexList.size();
    }
}
