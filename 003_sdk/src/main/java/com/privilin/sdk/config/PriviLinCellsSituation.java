/*
 * Records which of nine cell slots hold a broadcast ID and how many of them are in use. Each
 * constructor writes its arguments, or another instance's slots, into the array from index 0. It
 * then counts the entries that are not BROADCAST_ID_FALSE and calls compactCells. Afterwards the
 * used entries sit at indices 0 to count-1 in their original order, and every later slot is
 * BROADCAST_ID_FALSE. setUsedCellsNum can later shorten that prefix by clearing the tail. The
 * count and the array are kept in step only by these steps, so a direct write to the array can
 * leave them out of step.
 */
package com.privilin.sdk.config;

import static com.privilin.sdk.config.PriviLinBroadcastID.BROADCAST_ID_FALSE;

import java.io.Serializable;

public class PriviLinCellsSituation implements Serializable {

	/**
	 * Number of leading slots holding an ID other than BROADCAST_ID_FALSE. Each constructor
	 * recounts it except the copy constructor, which takes the source's value.
	 */
	private int usedCellsNum = 0;
	/**
	 * Fixed length of nine, matching the loop bound of 9 in setUsedCellsNum and compactCells.
	 * Every slot starts as BROADCAST_ID_FALSE, so positions a constructor does not fill count as
	 * unused.
	 */
	private PriviLinBroadcastID[] usedCellsSituation = {BROADCAST_ID_FALSE,BROADCAST_ID_FALSE,BROADCAST_ID_FALSE,BROADCAST_ID_FALSE,BROADCAST_ID_FALSE,BROADCAST_ID_FALSE,BROADCAST_ID_FALSE,BROADCAST_ID_FALSE,BROADCAST_ID_FALSE};
	
	/**
	 * Copies the nine slots one by one into this object's own array, so later writes to the
	 * source's array do not reach this copy. The slot values themselves are shared references.
	 */
	public PriviLinCellsSituation(PriviLinCellsSituation beaconSituation)
	{
		usedCellsSituation[0] = beaconSituation.getUsedCellsSituation()[0];
		usedCellsSituation[1] = beaconSituation.getUsedCellsSituation()[1];
		usedCellsSituation[2] = beaconSituation.getUsedCellsSituation()[2];
		usedCellsSituation[3] = beaconSituation.getUsedCellsSituation()[3];
		usedCellsSituation[4] = beaconSituation.getUsedCellsSituation()[4];
		usedCellsSituation[5] = beaconSituation.getUsedCellsSituation()[5];
		usedCellsSituation[6] = beaconSituation.getUsedCellsSituation()[6];
		usedCellsSituation[7] = beaconSituation.getUsedCellsSituation()[7];
		usedCellsSituation[8] = beaconSituation.getUsedCellsSituation()[8];
		
		// The count is taken from the source rather than recounted, so it is only as accurate as
		// the source's count. compactCells afterwards reorders slots but does not change the
		// count.
		usedCellsNum = beaconSituation.getUsedCellsNum();
		compactCells();
	}
	
	/**
	 * Slot 0 gets idType. The count becomes 1, or stays 0 if idType is BROADCAST_ID_FALSE, which
	 * leaves the object empty.
	 */
	public PriviLinCellsSituation(PriviLinBroadcastID idType)
	{
		usedCellsSituation[0] = idType;
		usedCellsNum = 0;
		// Comparison is by reference with !=, here and in every other constructor and in
		// compactCells.
		if(idType != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}

		compactCells();
	}
	
	/**
	 * The two- to nine-argument constructors all follow one pattern: argument k goes to slot k-1,
	 * each non-FALSE argument adds one to the count, and compactCells closes the gaps. For
	 * example, (A, BROADCAST_ID_FALSE) and (BROADCAST_ID_FALSE, A) both end with A in slot 0 and a
	 * count of 1.
	 */
	public PriviLinCellsSituation(PriviLinBroadcastID cells1, PriviLinBroadcastID cells2)
	{
		usedCellsSituation[0] = cells1;
		usedCellsSituation[1] = cells2;
		usedCellsNum = 0;
		if(cells1 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells2 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		compactCells();
	}
	
	
	public PriviLinCellsSituation(PriviLinBroadcastID cells1, PriviLinBroadcastID cells2,
							   PriviLinBroadcastID cells3)
	{
		usedCellsSituation[0] = cells1;
		usedCellsSituation[1] = cells2;
		usedCellsSituation[2] = cells3;
		usedCellsNum = 0;
		if(cells1 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells2 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells3 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		compactCells();
	}
	
	public PriviLinCellsSituation(PriviLinBroadcastID cells1, PriviLinBroadcastID cells2,
							   PriviLinBroadcastID cells3, PriviLinBroadcastID cells4)
	{
		usedCellsSituation[0] = cells1;
		usedCellsSituation[1] = cells2;
		usedCellsSituation[2] = cells3;
		usedCellsSituation[3] = cells4;
		usedCellsNum = 0;
		if(cells1 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells2 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells3 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells4 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		compactCells();
	}
	
	public PriviLinCellsSituation(PriviLinBroadcastID cells1, PriviLinBroadcastID cells2,
							   PriviLinBroadcastID cells3, PriviLinBroadcastID cells4,
							   PriviLinBroadcastID cells5)
	{
		usedCellsSituation[0] = cells1;
		usedCellsSituation[1] = cells2;
		usedCellsSituation[2] = cells3;
		usedCellsSituation[3] = cells4;
		usedCellsSituation[4] = cells5;
		usedCellsNum = 0;
		if(cells1 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells2 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells3 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells4 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells5 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}

		compactCells();
	}
	
	public PriviLinCellsSituation(PriviLinBroadcastID cells1, PriviLinBroadcastID cells2,
							   PriviLinBroadcastID cells3, PriviLinBroadcastID cells4,
							   PriviLinBroadcastID cells5, PriviLinBroadcastID cells6)
	{
		usedCellsSituation[0] = cells1;
		usedCellsSituation[1] = cells2;
		usedCellsSituation[2] = cells3;
		usedCellsSituation[3] = cells4;
		usedCellsSituation[4] = cells5;
		usedCellsSituation[5] = cells6;
		usedCellsNum = 0;
		if(cells1 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells2 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells3 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells4 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells5 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells6 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}

		compactCells();
	}
	
	public PriviLinCellsSituation(PriviLinBroadcastID cells1, PriviLinBroadcastID cells2,
							   PriviLinBroadcastID cells3, PriviLinBroadcastID cells4,
							   PriviLinBroadcastID cells5, PriviLinBroadcastID cells6,
							   PriviLinBroadcastID cells7)
	{
		usedCellsSituation[0] = cells1;
		usedCellsSituation[1] = cells2;
		usedCellsSituation[2] = cells3;
		usedCellsSituation[3] = cells4;
		usedCellsSituation[4] = cells5;
		usedCellsSituation[5] = cells6;
		usedCellsSituation[6] = cells7;
		usedCellsNum = 0;
		if(cells1 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells2 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells3 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells4 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells5 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells6 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells7 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}

		compactCells();
	}
	
	public PriviLinCellsSituation(PriviLinBroadcastID cells1, PriviLinBroadcastID cells2,
							   PriviLinBroadcastID cells3, PriviLinBroadcastID cells4,
							   PriviLinBroadcastID cells5, PriviLinBroadcastID cells6,
							   PriviLinBroadcastID cells7, PriviLinBroadcastID cells8)
	{
		usedCellsSituation[0] = cells1;
		usedCellsSituation[1] = cells2;
		usedCellsSituation[2] = cells3;
		usedCellsSituation[3] = cells4;
		usedCellsSituation[4] = cells5;
		usedCellsSituation[5] = cells6;
		usedCellsSituation[6] = cells7;
		usedCellsSituation[7] = cells8;
		usedCellsNum = 0;
		if(cells1 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells2 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells3 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells4 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells5 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells6 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells7 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells8 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}

		compactCells();
	}
	
	/**
	 * Fills all nine slots, so a slot keeps BROADCAST_ID_FALSE only when that value is passed for
	 * it.
	 */
	public PriviLinCellsSituation(PriviLinBroadcastID cells1, PriviLinBroadcastID cells2,
							   PriviLinBroadcastID cells3, PriviLinBroadcastID cells4,
							   PriviLinBroadcastID cells5, PriviLinBroadcastID cells6,
							   PriviLinBroadcastID cells7, PriviLinBroadcastID cells8,
							   PriviLinBroadcastID cells9)
	{
		usedCellsSituation[0] = cells1;
		usedCellsSituation[1] = cells2;
		usedCellsSituation[2] = cells3;
		usedCellsSituation[3] = cells4;
		usedCellsSituation[4] = cells5;
		usedCellsSituation[5] = cells6;
		usedCellsSituation[6] = cells7;
		usedCellsSituation[7] = cells8;
		usedCellsSituation[8] = cells9;
		usedCellsNum = 0;
		if(cells1 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells2 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells3 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells4 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells5 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells6 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells7 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells8 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		if(cells9 != BROADCAST_ID_FALSE) {
			usedCellsNum++;
		}
		
		// With a FALSE in the middle, for example (A, BROADCAST_ID_FALSE, B, ...), compaction
		// moves B from slot 2 to slot 1, and the count is 2 if the rest are FALSE.
		compactCells();
	}
	

	/**
	 * Returns the live array, not a copy. Writing to it changes this object without updating
	 * usedCellsNum and without compacting.
	 */
	public PriviLinBroadcastID[] getUsedCellsSituation() {
		return usedCellsSituation;
	}

	public int getUsedCellsNum() {
		return usedCellsNum;
	}

	/**
	 * Truncates: it sets the count, then walks down from slot 8 clearing every slot from index
	 * usedCellsNum upward. Lower slots are left as they are, and no compaction runs. For example,
	 * with A, B, C, D in slots 0 to 3, setUsedCellsNum(2) keeps A and B and clears slots 2 to 8. A
	 * value of 9 or more clears nothing, and raising the count never fills any slots.
	 */
	public void setUsedCellsNum(int usedCellsNum) {
		this.usedCellsNum = usedCellsNum;
		for( int i = (9 - 1); i > ( usedCellsNum - 1 ); i--){
			usedCellsSituation[i] = BROADCAST_ID_FALSE;
		}
	}

	// Moves all used cells to the front, keeping their order; the rest become BROADCAST_ID_FALSE
	private void compactCells()
	{
		// The scratch array starts as all BROADCAST_ID_FALSE, so any position the loop below does
		// not write ends up unused.
		PriviLinBroadcastID[] compactCells = {BROADCAST_ID_FALSE,BROADCAST_ID_FALSE,BROADCAST_ID_FALSE,BROADCAST_ID_FALSE,BROADCAST_ID_FALSE,BROADCAST_ID_FALSE,BROADCAST_ID_FALSE,BROADCAST_ID_FALSE,BROADCAST_ID_FALSE};
		// cIndex is the next free front position. It never passes i, so the order is kept. For
		// example, [FALSE, A, FALSE, B, ...] puts A at 0 and B at 1, with cIndex ending at 2.
		int cIndex = 0;
		for(int i = 0 ; i < 9; i++)
		{
			if(usedCellsSituation[i] != BROADCAST_ID_FALSE)
			{
				compactCells[cIndex] = usedCellsSituation[i];
				cIndex++;
			}
		}

		// Copies back into the existing array rather than replacing the field, so the array
		// reference returned by getUsedCellsSituation stays the same object.
		for( int i = 0; i < 9 ;i++){
			usedCellsSituation[i] = compactCells[i];
		}
	}
}
