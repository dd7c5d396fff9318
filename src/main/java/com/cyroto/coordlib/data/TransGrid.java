package com.cyroto.coordlib.data;

import java.io.Serializable;

/**
 * 网格参数        TransGrid
 */
public class TransGrid implements Serializable{
	private int model;
	private int type;
	private int interpMethod;
	private int windows;
	private int plusFlag;
	private String fileName;
	private String fileFullName;
	private int[] flag;
	/**
	 * Defaults: model 0, type 1, interpMethod 0, windows 4, plusFlag 1, empty names, and flag as
	 * four zeros.
	 */
	public TransGrid(){
		model=0;
		type=1;
		interpMethod=0;
		windows=4;
		plusFlag=1;
		fileName="";
		fileFullName = "";
		flag = new int[4];
	}
	/**
	 * flag is stored by reference, so later changes the caller makes to that array show up here. A
	 * null flag is kept as null.
	 */
	public TransGrid(int model, int type, int interpMethod, int windows,
			int plusFlag, String fileName, String fileFullName,int[] flag) {
		super();
		this.model = model;
		this.type = type;
		this.interpMethod = interpMethod;
		this.windows = windows;
		this.plusFlag = plusFlag;
		this.fileName = fileName;
		this.fileFullName = fileFullName;
		this.flag = flag;
	}
	
	/**
	 * flag is not among the parameters and keeps its current array.
	 */
	public void setField(int model, int type, int interpMethod, int windows,
			int plusFlag, String fileName, String fileFullName) {
		this.model = model;
		this.type = type;
		this.interpMethod = interpMethod;
		this.windows = windows;
		this.plusFlag = plusFlag;
		this.fileName = fileName;
		this.fileFullName = fileFullName;
	}
	
	/**
	 * @return the model
	 */
	public int getModel() {
		return model;
	}
	/**
	 * @param model the model to set
	 */
	public void setModel(int model) {
		this.model = model;
	}
	/**
	 * @return the type
	 */
	public int getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.type = type;
	}
	/**
	 * @return the interpMethod
	 */
	public int getInterpMethod() {
		return interpMethod;
	}
	/**
	 * @param interpMethod the interpMethod to set
	 */
	public void setInterpMethod(int interpMethod) {
		this.interpMethod = interpMethod;
	}
	/**
	 * @return the windows
	 */
	public int getWindows() {
		return windows;
	}
	/**
	 * @param windows the windows to set
	 */
	public void setWindows(int windows) {
		this.windows = windows;
	}
	/**
	 * @return the plusFlag
	 */
	public int getPlusFlag() {
		return plusFlag;
	}
	/**
	 * @param plusFlag the plusFlag to set
	 */
	public void setPlusFlag(int plusFlag) {
		this.plusFlag = plusFlag;
	}
	/**
	 * @return the fileName
	 */
	public String getFileName() {
		return fileName;
	}
	/**
	 * @param fileName the fileName to set
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	/**
	 * @return the fileFullName
	 */
	public String getFileFullName() {
		return fileFullName;
	}
	/**
	 * @param fileFullName the fileFullName to set
	 */
	public void setFileFullName(String fileFullName) {
		this.fileFullName = fileFullName;
	}	
	/**
	 * Returns the stored array itself, so writing into it changes this object.
	 */
	public int[] getFlag() {
		return flag;
	}
	public void setFlag(int[] flag) {
		this.flag = flag;
	}
	
}
