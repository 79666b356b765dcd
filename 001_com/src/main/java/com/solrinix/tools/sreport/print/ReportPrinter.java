/*
 * Prints a ReportModel without a preview, with or without a print dialog. It paginates the model
 * through PageDivider and sends every page as one Book using the stored page config.
 */
package com.solrinix.tools.sreport.print;

import com.solrinix.tools.sreport.data.ReportModel;
import com.solrinix.tools.sreport.data.ReportPageConfig;

import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

public final class ReportPrinter {
	// 存放报表的所有数据
	private ReportModel reportModel = null;
	
	private PageDivider pageDivider = null;
	
	/**
	 * Reused by every print call, and its orientation and paper are overwritten from the config
	 * each time.
	 */
	private PageFormat pageFormat = new PageFormat();
	
	public ReportPrinter(ReportModel newrm){
		setModel(newrm);
	}
	
	public void setModel(ReportModel newrm) {
		if (newrm == null) {
			newrm = new ReportModel();
		}
		this.reportModel = newrm;
		this.reportModel.refresh();
		if (this.pageDivider == null) {
			this.pageDivider = new PageDivider(this.reportModel);
		} else {
			this.pageDivider.setModel(this.reportModel);
		}
	}
	
	public void doPrint() throws PrinterException {
		doPrint(false);
	}
	
	/**
	 * With isShowDialog true, a cancelled dialog returns without printing; otherwise the job
	 * prints straight away, and a PrinterException goes to the caller.
	 */
	public  void doPrint(boolean isShowDialog) throws PrinterException {
		PrinterJob job = PrinterJob.getPrinterJob();
		ReportPageConfig rpc = this.reportModel.getPageConfig();
		pageFormat.setOrientation(rpc.getPageorient());
		Paper paper = new Paper();
		paper.setSize(rpc.getPagewidth(), rpc.getPageheight());
		paper.setImageableArea(rpc.getImageablex()-1, rpc.getImageabley()-1,
				rpc.getImageablewidth()+2, rpc.getImageableheight()+2);
		pageFormat.setPaper(paper);

		Book bk = new Book();
		//遍历所有分页
		int pagecount = this.pageDivider.getPageCount();
		for(int i=1;i<=pagecount;i++) {
			bk.append(this.pageDivider.getPrintPageAt(i), pageFormat);
		}
		job.setPageable(bk);
		if(isShowDialog){
			if (!job.printDialog())
				return;
			else {
				job.print();
			}
		}else{
			job.print();
		}
	}
}
