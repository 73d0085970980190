/*
 * Holds nine broadcast-ID slots and a count of the slots in use. Each constructor writes its
 * arguments into the first slots and counts those that are not BROADCAST_ID_FALSE. It then calls
 * compactCells, which moves the valid IDs to the front in their original order. setUsedCellsNum
 * later shortens the list by overwriting the slots past the new count. getUsedCellsSituation
 * returns the internal array itself, so a caller that writes into it changes this object without
 * changing the count.
 */
package com.privilin.sdk.config;

import java.io.Serializable;

/**
 * SKYBeacon的广播格式中广播ID位的集合，共9个位置，每个位置为一个{@link PriviLinBroadcastID}。
 * 有效的广播ID按传入顺序排列在前面，其余位置为{@link PriviLinBroadcastID#BROADCAST_ID_FALSE}。
 */

public class PriviLinCellsSituation implements Serializable{
    /**
     * All nine slots start as BROADCAST_ID_FALSE, so slots that a constructor does not receive
     * stay empty.
     */
    private PriviLinBroadcastID usedCells[] = {
    	    		PriviLinBroadcastID.BROADCAST_ID_FALSE, 
    	    		PriviLinBroadcastID.BROADCAST_ID_FALSE,
    	    		PriviLinBroadcastID.BROADCAST_ID_FALSE, 
    	    		PriviLinBroadcastID.BROADCAST_ID_FALSE,
    	    		PriviLinBroadcastID.BROADCAST_ID_FALSE,
    	    		PriviLinBroadcastID.BROADCAST_ID_FALSE,
    	    		PriviLinBroadcastID.BROADCAST_ID_FALSE, 
    	    		PriviLinBroadcastID.BROADCAST_ID_FALSE,
    	    		PriviLinBroadcastID.BROADCAST_ID_FALSE};
    /**
     * Each constructor that takes IDs sets this to the number of non-FALSE arguments, which after
     * compaction equals the number of filled front slots. The copy constructor takes the source
     * value as stored instead of recounting it.
     */
    private int usedCellsNum = 0;


    /**
     * Copies the nine entries into this object's own array, so the two instances do not share
     * slots. Each getUsedCellsSituation call returns the same source array. A null situation
     * throws NullPointerException. The compaction closes any gaps the source array gained through
     * direct writes.
     */
    public PriviLinCellsSituation(PriviLinCellsSituation situation) {
        usedCells[0] = situation.getUsedCellsSituation()[0];
        usedCells[1] = situation.getUsedCellsSituation()[1];
        usedCells[2] = situation.getUsedCellsSituation()[2];
        usedCells[3] = situation.getUsedCellsSituation()[3];
        usedCells[4] = situation.getUsedCellsSituation()[4];
        usedCells[5] = situation.getUsedCellsSituation()[5];
        usedCells[6] = situation.getUsedCellsSituation()[6];
        usedCells[7] = situation.getUsedCellsSituation()[7];
        usedCells[8] = situation.getUsedCellsSituation()[8];
        usedCellsNum = situation.getUsedCellsNum();

        compactCells();
    }

    /**
     * Only BROADCAST_ID_FALSE counts as empty. A null argument is therefore counted as used, and
     * compaction keeps it as a valid entry.
     */
    public PriviLinCellsSituation(PriviLinBroadcastID cell0) {
        usedCells[0] = cell0;
        usedCellsNum = 0;
        if (usedCells[0] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;
        }

        compactCells();
    }

    /**
     * Worked example: (FALSE, BROADCAST_ID_2) gives a count of 1, and compaction yields
     * [BROADCAST_ID_2, FALSE, …]. Duplicates are not merged, so (BROADCAST_ID_1, BROADCAST_ID_1)
     * counts 2.
     */
    public PriviLinCellsSituation(PriviLinBroadcastID cell0, PriviLinBroadcastID cell1) {
        usedCells[0] = cell0;
        usedCells[1] = cell1;
        usedCellsNum = 0;
        if (usedCells[0] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;
        }
        if (usedCells[1] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;
        }

        compactCells();
    }

    public PriviLinCellsSituation(PriviLinBroadcastID cell0, PriviLinBroadcastID cell1, PriviLinBroadcastID cell2) {
        usedCells[0] = cell0;
        usedCells[1] = cell1;
        usedCells[2] = cell2;
        usedCellsNum = 0;
        if (usedCells[0] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;
        }
        if (usedCells[1] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;
        }
        if (usedCells[2] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;
        }

        compactCells();
    }
    /**
     * Like the smaller constructors, this one counts first and then compacts. Compaction only
     * reorders, so the count computed here stays correct.
     */
    public PriviLinCellsSituation(PriviLinBroadcastID cell0, PriviLinBroadcastID cell1, PriviLinBroadcastID cell2, PriviLinBroadcastID cell3) {
        usedCells[0] = cell0;
        usedCells[1] = cell1;
        usedCells[2] = cell2;
        usedCells[3] = cell3;
        usedCellsNum = 0;
        if (usedCells[0] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;
        }
        if (usedCells[1] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;
        }
        if (usedCells[2] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;
        }
        if (usedCells[3] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;
        }

        compactCells();
    }

    public PriviLinCellsSituation(PriviLinBroadcastID cell0, PriviLinBroadcastID cell1, PriviLinBroadcastID cell2, PriviLinBroadcastID cell3, PriviLinBroadcastID cell4) {
        usedCells[0] = cell0;
        usedCells[1] = cell1;
        usedCells[2] = cell2;
        usedCells[3] = cell3;
        usedCells[4] = cell4;
        usedCellsNum = 0;
        if (usedCells[0] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;
        }
        if (usedCells[1] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;
        }
        if (usedCells[2] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;
        }
        if (usedCells[3] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;
        }
        if (usedCells[4] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;
        }
        compactCells();
    }

    public PriviLinCellsSituation(PriviLinBroadcastID cell0, PriviLinBroadcastID cell1, PriviLinBroadcastID cell2, PriviLinBroadcastID cell3, PriviLinBroadcastID cell4, PriviLinBroadcastID cell5) {
        usedCells[0] = cell0;
        usedCells[1] = cell1;
        usedCells[2] = cell2;
        usedCells[3] = cell3;
        usedCells[4] = cell4;
        usedCells[5] = cell5;
        usedCellsNum = 0;

        if (usedCells[0] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[1] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[2] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[3] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[4] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[5] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}

        compactCells();
    }

    public PriviLinCellsSituation(PriviLinBroadcastID cell0, PriviLinBroadcastID cell1, PriviLinBroadcastID cell2, PriviLinBroadcastID cell3, PriviLinBroadcastID cell4, PriviLinBroadcastID cell5, PriviLinBroadcastID cell6) {
        usedCells[0] = cell0;
        usedCells[1] = cell1;
        usedCells[2] = cell2;
        usedCells[3] = cell3;
        usedCells[4] = cell4;
        usedCells[5] = cell5;
        usedCells[6] = cell6;
        usedCellsNum = 0;
        
        if (usedCells[0] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[1] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[2] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[3] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[4] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[5] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[6] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}

        compactCells();
    }

    public PriviLinCellsSituation(PriviLinBroadcastID cell0, PriviLinBroadcastID cell1, PriviLinBroadcastID cell2, PriviLinBroadcastID cell3, PriviLinBroadcastID cell4, PriviLinBroadcastID cell5, PriviLinBroadcastID cell6, PriviLinBroadcastID cell7) {
        usedCells[0] = cell0;
        usedCells[1] = cell1;
        usedCells[2] = cell2;
        usedCells[3] = cell3;
        usedCells[4] = cell4;
        usedCells[5] = cell5;
        usedCells[6] = cell6;
        usedCells[7] = cell7;
        usedCellsNum = 0;
        if (usedCells[0] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[1] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[2] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[3] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[4] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[5] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[6] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[7] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}

        compactCells();
    }

    /**
     * This is the nine-argument form, which fills every slot. Slots hold only these IDs, so no
     * slot keeps its initial FALSE unless that value is passed.
     */
    public PriviLinCellsSituation(PriviLinBroadcastID cell0, PriviLinBroadcastID cell1, PriviLinBroadcastID cell2, PriviLinBroadcastID cell3, PriviLinBroadcastID cell4, PriviLinBroadcastID cell5, PriviLinBroadcastID cell6, PriviLinBroadcastID cell7, PriviLinBroadcastID cell8) {
        usedCells[0] = cell0;
        usedCells[1] = cell1;
        usedCells[2] = cell2;
        usedCells[3] = cell3;
        usedCells[4] = cell4;
        usedCells[5] = cell5;
        usedCells[6] = cell6;
        usedCells[7] = cell7;
        usedCells[8] = cell8;
        usedCellsNum = 0;
        if (usedCells[0] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[1] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[2] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[3] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[4] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[5] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[6] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[7] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        if (usedCells[8] != PriviLinBroadcastID.BROADCAST_ID_FALSE){
        	usedCellsNum++;}
        compactCells();
    }

    /**
     * 返回每个cell上的广播ID
     * 
     * @return 9个位置的广播ID
     */
    public PriviLinBroadcastID[] getUsedCellsSituation() {
        // Returns the live array, not a copy. Changes made through it skip both compaction and the
        // count.
        return this.usedCells;
    }

    /**
     * 返回轮播广播ID的使用个数
     * 
     * @return 使用个数
     */
    public int getUsedCellsNum() {
        // Reports the stored count, which may differ from the filled slots after setUsedCellsNum
        // or direct writes to the array.
        return this.usedCellsNum;
    }
    
    /**
     * 设置使用广播ID轮播的个数
     * 
     * @param usedCells 使用个数
     */
    public void setUsedCellsNum(int usedCells) {
        // The parameter usedCells shadows the array field, so the array is reached only as
        // this.usedCells. The count is stored without a range check. The loop then clears indexes
        // 8 down to the count: setUsedCellsNum(3) keeps slots 0 to 2, and 0 clears all nine. A
        // value of 9 or more clears nothing. A value of -1 clears all nine and then throws
        // ArrayIndexOutOfBoundsException at index -1, after the field has already been set.
        this.usedCellsNum = usedCells;

        // 将超出使用个数的位置清空
        for (int i = 8; i > usedCells-1; i--) {
            this.usedCells[i] = PriviLinBroadcastID.BROADCAST_ID_FALSE;
        }
    }

    // 将有效的广播ID按原顺序移到前面
    private void compactCells() {
        // The scratch array starts all FALSE, so every slot after the last valid ID ends up FALSE.
        PriviLinBroadcastID cachedBroadcastIDs[] = {
	        		PriviLinBroadcastID.BROADCAST_ID_FALSE, 
	        		PriviLinBroadcastID.BROADCAST_ID_FALSE, 
	        		PriviLinBroadcastID.BROADCAST_ID_FALSE, 
	        		PriviLinBroadcastID.BROADCAST_ID_FALSE, 
	        		PriviLinBroadcastID.BROADCAST_ID_FALSE, 
	        		PriviLinBroadcastID.BROADCAST_ID_FALSE, 
	        		PriviLinBroadcastID.BROADCAST_ID_FALSE, 
	        		PriviLinBroadcastID.BROADCAST_ID_FALSE, 
	        		PriviLinBroadcastID.BROADCAST_ID_FALSE
        };

        // Marks the next free position in the scratch array. It advances only on valid IDs, so it
        // never passes index.
        int cachedIndex = 0;
        // Worked example: [FALSE, BROADCAST_ID_2, FALSE, BROADCAST_ID_1, FALSE…] becomes
        // [BROADCAST_ID_2, BROADCAST_ID_1, FALSE…]. The relative order is kept and the count is
        // left unchanged.
        for (int index = 0; index < 9; index++) {
            if (this.usedCells[index] != PriviLinBroadcastID.BROADCAST_ID_FALSE) {
            	cachedBroadcastIDs[cachedIndex] = this.usedCells[index];
                cachedIndex++;
            }
        }

        // Copies the scratch array back element by element instead of replacing the field. Array
        // references already handed out by getUsedCellsSituation therefore see the compacted
        // order.
        for (int index = 0; index < 9; index++) {
            this.usedCells[index] = cachedBroadcastIDs[index];
        }
    }

}
