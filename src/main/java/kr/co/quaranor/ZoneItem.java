/*
 * Pairs a zone index with its display name for the rows ZoneListAdapter builds.
 */
package kr.co.quaranor;

public class ZoneItem {
	private int index;
	private String name;
	private boolean enabled=true;
	
	public ZoneItem(int index, String name) {
		this.index= index;
		this.name= name;
	}
	
	public int getIndex() {
		return index;
	}
	
	public String getName() {
		return name;
	}
}
