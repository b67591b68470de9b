/*
 * A titled, typed group of ExplorerItem entries; type starts at 0 and the list starts empty, while
 * setContentList swaps in the caller's list instead of copying it.
 */
package com.fs.android.mvstrv.library.classes;

import java.util.ArrayList;

public class ExplorerGroup {
	public  String titulo;
	public  int type = 0;
	public  ArrayList<ExplorerItem> explorerList;
	
	public ExplorerGroup() {
		super();
		explorerList = new  ArrayList<ExplorerItem>();
	}

	public String getTitle() {
		return titulo;
	}
	
	public int getType(){
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setTitle(String titulo) {
		this.titulo = titulo;
	}

	public ArrayList<ExplorerItem> getContentList() {
		return explorerList;
	}

	public void setContentList(ArrayList<ExplorerItem> contentList) {
		this.explorerList = contentList;
	}
}
