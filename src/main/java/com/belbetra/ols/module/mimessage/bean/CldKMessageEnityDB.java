/*
 * Describes one stored message record as a plain row object with no logic of its own. Each public
 * field is annotated with the column of the same name, and messageId is the primary key marked for
 * auto-increment, so reads and writes depend wholly on the annotation-driven database layer.
 */
package com.belbetra.ols.module.mimessage.bean;

import com.belbetra.db.annotation.AutoIncrement;
import com.belbetra.db.annotation.ColumnName;
import com.belbetra.db.annotation.PrimaryKey;

public class CldKMessageEnityDB {
	@PrimaryKey
	@AutoIncrement
	@ColumnName(name = "messageId")
	public String messageId;           
	@ColumnName(name = "title")
	public String title;          
	@ColumnName(name = "msgtype")
	public int msgtype;          
	@ColumnName(name = "description")
	public String description;         
    @ColumnName(name = "downloadtime")
    public long  downloadtime;           
    @ColumnName(name = "readmark")
    public int  readmark;    
    @ColumnName(name = "kuid")
    public long   kuid;           
    @ColumnName(name = "followAct")
    public int   followAct;    
    @ColumnName(name = "followActVal")
    public String   followActVal;
}
