/*
 * Builds one message group from a JSON array of records and skips any entry that fails to parse,
 * logging it instead of aborting. The first record gives the group id, and the first and last
 * records are kept for quick access. The group status comes from the records' send states.
 * compareTo orders groups by the date of their last record, newest first.
 */
package com.dramenia.history;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class MessageHistory implements Comparable{
	
	public String tag = MessageHistory.class.getSimpleName();

	public List<MessageRecord> items;
	
	public MessageRecord firstItem;

	public MessageRecord lastItem;
	
	public String groupId;
	
	public GroupStatus status = GroupStatus.Normal;

	public MessageHistory(JSONArray records) throws Exception{
		items = new ArrayList<MessageRecord>();
		for(int i = 0; i < records.length(); i++) {
			try {
				MessageRecord record = new MessageRecord(records.getJSONObject(i));
				// Any failed record marks the whole group HasFail; a group with a single record is
				// narrowed further below.
				if(record.state == SendState.Fail) {
					this.status = GroupStatus.HasFail;
				}
				items.add(record);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		if(!items.isEmpty()){
			this.firstItem = items.get(0);
			this.lastItem = items.get(items.size()-1);
			this.groupId = this.firstItem.groupId;
			
			// With exactly one record, a failed one gives PureFail and a sending one gives
			// PureSending; any other state keeps the Normal status from the field's initializer.
			if(items.size() == 1) {
				if(items.get(0).state == SendState.Fail) {
					this.status = GroupStatus.PureFail;
				} else {
					if(items.get(0).state == SendState.Sending) {
						this.status = GroupStatus.PureSending;
					}
				}
			}
		}
	}
	
	/**
	 * 根据最后发送的消息比较
	 */
	public int compareByLastDate(MessageHistory groupHistory){
		Date date, date2;
		date = lastItem.date;
		date2 = groupHistory.lastItem.date;
		
		// A missing date on either side, or equal dates, returns 0, so those two groups compare as
		// equal.
		if(date2 == null || date == null || date.equals(date2)){
			return 0;
		}else {
			// A later date returns -1, so an ascending sort puts the group with the most recent
			// last message first.
			if(date.after(date2)){
				return -1;
			} else {
				return 1;
			}
		}
	}

	public MessageRecord getItem(int position){
		// Positions outside 0..size-1 return null rather than throwing; an empty list makes every
		// position invalid.
		if(position>=0 && position<=items.size()-1){
			return items.get(position);
		}else{
			return null;
		}
	}
	
	public void removeItem(int position){
		if(position>=0 && position<=items.size()-1){
			items.remove(position);
		}
	}

	@Override
	public int compareTo(Object another) {
		return compareByLastDate((MessageHistory) another);
	}
	
}
