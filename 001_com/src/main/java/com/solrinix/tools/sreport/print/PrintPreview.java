/*
 * Shows a modal print-preview dialog for a ReportModel that lays out as many scaled report pages
 * as fit the visible area, pages through them a screen at a time, and can open page setup, print
 * or export. PageDivider splits the model into pages. refreshPreview rebuilds the page grid from
 * the current scale, viewport size and screen index, and it runs after a model change, a resize, a
 * scale change or navigation. The scale combo box, getScale and setScaleText share the scale text.
 * The inner PreviewPane zooms a clicked page to 100% and restores the earlier scale on the next
 * click.
 */
package com.solrinix.tools.sreport.print;

import com.solrinix.design.gui.ZCGUITool;
import com.solrinix.excel.ReportModelToExcel;
import com.solrinix.file.FileUtil;
import com.solrinix.file.ZCFileFilter;
import com.solrinix.swing.ZCFixPanel;
import com.solrinix.tools.sreport.ResourceLoader;
import com.solrinix.tools.sreport.data.ReportModel;
import com.solrinix.tools.sreport.data.ReportPageConfig;
import com.solrinix.tools.util.BaseUtil;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.print.Book;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.PrinterJob;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

public class PrintPreview extends JDialog implements ItemListener, ActionListener {
	private static final ResourceBundle bundle = ResourceLoader.getBundle();
	PreviewPane previewPane;
	private JScrollPane scrollPane;

	private JButton closeButton;

	private JButton printButton;

	private JButton pageSetupButton;

	private JButton nextButton;

	private JButton previousButton;

	private JButton lastButton;

	private JButton firstButton;

	private JButton exportButton;

	private transient ReportModel reportModel;

	private transient PageDivider pageDivider;

	/**
	 * One-based index of the screen of pages being shown, not of a single report page; it runs
	 * from 1 to pageCount.
	 */
	int currentPage;

	private int pageCount;

	private JComboBox scaleComboBox;

	private JCheckBox autoScaleCheckBox;

	private static final int PAGE_GAP = 5;

	/**
	 * Columns and rows of pages that fit the viewport, written by computeGridSize and read by
	 * refreshPreview and PreviewPane.run.
	 */
	private transient int[] gridSize;

	// 是否显示导出按钮
	private boolean showExportButton = true;

	/**
	 * The owner is the parent itself if it is a Frame, otherwise its nearest Frame ancestor; the
	 * final true makes the dialog modal.
	 */
	public PrintPreview(Component parent, ReportModel rm) {
		super(parent != null && (parent instanceof Frame) ? (Frame) parent
				: (Frame) SwingUtilities.getAncestorOfClass(
						Frame.class,
						parent), bundle.getString("modelPreview"), true);
		this.previewPane = new PreviewPane();
		this.scrollPane = new JScrollPane(this.previewPane);
		this.closeButton = new JButton();
		this.printButton = new JButton();
		this.pageSetupButton = new JButton();
		this.nextButton = new JButton();
		this.previousButton = new JButton();
		this.lastButton = new JButton();
		this.firstButton = new JButton();
		this.exportButton = new JButton();

		this.reportModel = null;
		this.pageDivider = null;
		this.currentPage = 1;
		this.pageCount = 1;
		this.scaleComboBox = new JComboBox<>(new Object[] { "500%", "200%", "150%", "100%", "75%", "50%", "25%", "10%" });
		this.autoScaleCheckBox = new JCheckBox(bundle.getString("autoScale"));
		this.gridSize = new int[] { 1, 1 };

		// All component fields are assigned above, so initialize can lay them out and wire them.
		this.initialize(rm);
		Dimension maxSize = ZCGUITool.getSizeWithScreen(1,0.9);

		this.setSize(maxSize);
		this.setLocationRelativeTo(parent);
	}

	public PrintPreview(ReportModel rm) {
		this(null, rm);
	}

	/**
	 * Any exception from building the UI or loading the model is printed and swallowed, so the
	 * dialog is still constructed.
	 */
	private void initialize(ReportModel rm) {
		try {
			this.jbInit();
			this.initActions();
			this.updateNavigation();
			this.setModel(rm);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * A null model is replaced by an empty ReportModel, and the model is refreshed before it is
	 * paginated.
	 */
	public void setModel(ReportModel newrm) {
		if (newrm == null) {
			newrm = new ReportModel();
		}
		this.reportModel = newrm;
		this.reportModel.refresh();
		// pageDivider is assigned before the scale is reset below, because selecting a new scale
		// item can fire itemStateChanged, which reads from pageDivider.
		if (this.pageDivider == null) {
			this.pageDivider = new PageDivider(this.reportModel);
		} else {
			this.pageDivider.setModel(this.reportModel);
		}
		this.currentPage = 1;
		this.scaleComboBox.setSelectedItem("100%");
		this.previewPane.reset();
		this.refreshPreview(false);
	}

	void jbInit() throws Exception {
		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.TRAILING));
		// The grid size depends on the viewport size, so a resize returns to the first screen and
		// rebuilds the grid.
		scrollPane.addComponentListener(new ComponentAdapter() {

			public void componentResized(ComponentEvent e) {
				currentPage = 1;
				previewPane.reset();
				refreshPreview(false);
			}
		});
		buttonPane.add(firstButton);
		buttonPane.add(previousButton);
		buttonPane.add(nextButton);
		buttonPane.add(lastButton);
		buttonPane.add(pageSetupButton);
		buttonPane.add(printButton);
		// The flag is read once here while the layout is built, so changing it later does not add
		// or remove the button.
		if (showExportButton) {
			buttonPane.add(exportButton);
		}
		buttonPane.add(closeButton);

		JPanel top = new JPanel(new FlowLayout(FlowLayout.LEADING));
		top.add(new JLabel(bundle.getString("scale")));
		top.add(scaleComboBox);
		top.add(autoScaleCheckBox);
		scaleComboBox.setToolTipText(bundle.getString("scaleToolTip"));
		scaleComboBox.setSelectedItem("100%");
		scaleComboBox.setEditable(true);
		scaleComboBox.addItemListener(this);
		scaleComboBox.addActionListener(this);

		getContentPane().setLayout(new BorderLayout());
		getContentPane().add(top, BorderLayout.NORTH);
		getContentPane().add(scrollPane);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
	}

	private void initActions() {
		Action f = new AbstractAction("|<") {

			public void actionPerformed(ActionEvent e) {
				firstPage();
			}
		};
		this.firstButton.setAction(f);
		this.firstButton.setMnemonic(KeyEvent.VK_HOME);

		Action pre = new AbstractAction("<") {

			public void actionPerformed(ActionEvent e) {
				previousPage();
			}
		};
		this.previousButton.setAction(pre);
		this.previousButton.setMnemonic(KeyEvent.VK_PAGE_UP);

		Action next = new AbstractAction(">") {

			public void actionPerformed(ActionEvent e) {
				nextPage();
			}
		};
		this.nextButton.setAction(next);
		this.nextButton.setMnemonic(KeyEvent.VK_PAGE_DOWN);

		Action l = new AbstractAction(">|") {

			public void actionPerformed(ActionEvent e) {
				lastPage();
			}
		};
		this.lastButton.setAction(l);
		this.lastButton.setMnemonic(KeyEvent.VK_END);

		this.pageSetupButton.setAction(new AbstractAction(bundle.getString(
				"cmdPageSetupText"))//$NON-NLS-1$
				{

					public void actionPerformed(ActionEvent e) {
						pageSetup();
					}
				});
		this.pageSetupButton.setMnemonic('L');

		this.printButton.setAction(new AbstractAction(bundle.getString(
				"cmdPrintText"))//$NON-NLS-1$
				{

					public void actionPerformed(ActionEvent e) {
						printReport();
					}
				});
		this.printButton.setMnemonic('P');

		this.exportButton.setAction(new AbstractAction(bundle.getString(
				"cmdExportText"))//$NON-NLS-1$
				{

					public void actionPerformed(ActionEvent e) {
						exportModel();
					}
				});
		this.exportButton.setMnemonic('E');

		this.closeButton.setAction(new AbstractAction(bundle.getString(
				"cmdCloseText"))//$NON-NLS-1$
				{

					public void actionPerformed(ActionEvent e) {
						dispose();
					}
				});
		this.closeButton.setMnemonic('C');
	}

	final void firstPage() {
		this.currentPage = 1;
		this.refreshPreview(false);
	}

	final void previousPage() {
		this.currentPage--;
		this.refreshPreview(false);
	}

	final void nextPage() {
		this.currentPage++;
		this.refreshPreview(false);
	}

	final void lastPage() {
		this.currentPage = this.pageCount;
		this.refreshPreview(false);
	}

	/**
	 * Builds a PageFormat from the stored page config, shows the platform page dialog and writes
	 * back any change before it re-paginates.
	 */
	final void pageSetup() {
		ReportPageConfig rpc = this.reportModel.getPageConfig();
		PageFormat pageFormat = new PageFormat();
		pageFormat.setOrientation(rpc.getPageorient());
		Paper paper = new Paper();
		paper.setSize(rpc.getPagewidth(), rpc.getPageheight());
		paper.setImageableArea(rpc.getImageablex(), rpc.getImageabley(),
				rpc.getImageablewidth(), rpc.getImageableheight());
		pageFormat.setPaper(paper);
		PrinterJob pj = PrinterJob.getPrinterJob();
		PageFormat newFormat = pj.pageDialog(pageFormat);
		// pageDialog hands back the same object when the user cancels, so the identity check skips
		// a cancel, and the field comparisons skip an OK that changed nothing.
		if (newFormat != pageFormat && (newFormat.getOrientation() != pageFormat.getOrientation()
				|| newFormat.getHeight() != pageFormat.getHeight()
				|| newFormat.getImageableHeight() != pageFormat.getImageableHeight()
				|| newFormat.getImageableWidth() != pageFormat.getImageableWidth()
				|| newFormat.getImageableX() != pageFormat.getImageableX()
				|| newFormat.getImageableY() != pageFormat.getImageableY()
				|| newFormat.getWidth() != pageFormat.getWidth())) {
			pageFormat = newFormat;
			// In landscape the PageFormat getters report rotated axes, so the x/y and width/height
			// pairs are passed swapped. That keeps the config in the same argument order as the
			// portrait case.
			switch (pageFormat.getOrientation()) {
			case PageFormat.LANDSCAPE:
				reportModel.getPageConfig().setAllAttr(pageFormat.getImageableY(), pageFormat.getImageableX(),
						pageFormat.getHeight(), pageFormat.getWidth(), pageFormat.getImageableHeight(),
						pageFormat.getImageableWidth(), pageFormat.getOrientation());
				break;
			case PageFormat.PORTRAIT:
				reportModel.getPageConfig().setAllAttr(pageFormat.getImageableX(), pageFormat.getImageableY(),
						pageFormat.getWidth(), pageFormat.getHeight(), pageFormat.getImageableWidth(),
						pageFormat.getImageableHeight(), pageFormat.getOrientation());
				break;
			}
			// With auto scale on, the model is adjusted to the new paper before setModel refreshes
			// and repaginates it.
			if (this.autoScaleCheckBox.isSelected()) {
				this.reportModel.autoAdjust();
			}
			this.setModel(this.reportModel);
		}
	}

	/**
	 * Every page from the divider goes into one Book with the same format, and nothing is printed
	 * if the print dialog is cancelled.
	 */
	final void printReport() {
		PrinterJob job = PrinterJob.getPrinterJob();
		ReportPageConfig rpc = this.reportModel.getPageConfig();
		PageFormat pageFormat = new PageFormat();
		pageFormat.setOrientation(rpc.getPageorient());
		Paper paper = new Paper();
		paper.setSize(rpc.getPagewidth(), rpc.getPageheight());
		// The printable area is widened by one unit on each side: x and y move back by 1 and width
		// and height grow by 2.
		paper.setImageableArea(rpc.getImageablex() - 1, rpc.getImageabley() - 1, rpc.getImageablewidth() + 2,
				rpc.getImageableheight() + 2);
		pageFormat.setPaper(paper);
		Book bk = new Book();
		int n = this.pageDivider.getPageCount();
		for (int i = 1; i <= n; i++) {
			bk.append(this.pageDivider.getPrintPageAt(i), pageFormat);
		}
		job.setPageable(bk);
		// Print failures are shown to the user in a message dialog and are not rethrown.
		if (!job.printDialog()) {
			return;
		} else {
			try {
				job.print();
			} catch (Exception e) {
				ZCFixPanel.showMessageDialog(this, "提示", "打印失败：" + e);
			}
		}

	}

	/**
	 * Choice 0 exports to Excel and choice 1 saves the model's tab-separated text; any other
	 * result, such as cancel, does nothing.
	 */
	final void exportModel() {
		int type = BaseUtil.selectedType("导出成excel格式", "导出成txt格式", "取消", "导出格式选择");
		if (type == 0) {
			ReportModelToExcel.saveModel2Excel(this, this.reportModel);
		}
		if (type == 1) {
			FileUtil.saveFile(this, new ZCFileFilter("txt"), reportModel.exportToTabString());
		}
	}

	/**
	 * changeScale is true only for a scale change from the combo box. Every other caller passes
	 * false, which first undoes any click zoom in PreviewPane.
	 */
	final void refreshPreview(boolean changeScale) {
		if (!changeScale) {
			this.previewPane.reset();
		}
		this.scrollPane.setViewportView(null);
		this.previewPane.removeAll();

		// The first page, set to the current scale, gives the cell size used for the grid and for
		// the pane's preferred size.
		PrintPanel pp = this.pageDivider.getPageAt(1);
		double scale = this.getScale();
		pp.setScale(scale);
		this.computeGridSize(pp.getSize());
		int cnt = this.gridSize[0] * this.gridSize[1];
		int all = this.pageDivider.getPageCount();
		// The number of screens is the ceiling of pages over grid cells: 14 pages in a 3x2 grid
		// give 14/6 = 2, plus 1 for the remainder, so 3 screens.
		this.pageCount = all / cnt + ((all % cnt) > 0 ? 1 : 0);
		// Adds the pages of the current screen only. With cnt 6 and currentPage 3 it adds pages 13
		// up to but not including min(19, 15), so pages 13 and 14.
		for (int i = (this.currentPage - 1) * cnt + 1, end = Math.min(i + cnt, all + 1); i < end; i++) {
			this.previewPane.add(this.pageDivider.getPrintPageAt(i));
		}

		// Each cell is a page plus PAGE_GAP, with one more gap at the far edge, to match the
		// FlowLayout spacing of PreviewPane.
		this.previewPane.setPreferredSize(
				new Dimension(this.gridSize[0] * (pp.getSize().width + PAGE_GAP) + PAGE_GAP,
						this.gridSize[1] * (pp.getSize().height + PAGE_GAP) + PAGE_GAP));
		// The minimum size keeps the unzoomed size, and PreviewPane.reset uses it to undo a click
		// zoom.
		this.previewPane.setMinimumSize(this.previewPane.getPreferredSize());
		this.scrollPane.setViewportView(this.previewPane);
		this.updateNavigation();
	}

	/**
	 * With a 800x600 view and 200x280 pages, w = max(795, 205) = 795 gives 795/205 = 3 columns,
	 * and h = 595 gives 595/285 = 2 rows. The max keeps at least one cell when the view is smaller
	 * than a page or still zero-sized.
	 */
	private void computeGridSize(Dimension printPaneSize) {
		Rectangle visiableRect = this.scrollPane.getViewport().getViewRect();
		// 可显示尺寸
		int w = Math.max(visiableRect.width - PAGE_GAP, printPaneSize.width + PAGE_GAP);
		int h = Math.max(visiableRect.height - PAGE_GAP, printPaneSize.height + PAGE_GAP);

		this.gridSize[0] = w / (printPaneSize.width + PAGE_GAP);
		this.gridSize[1] = h / (printPaneSize.height + PAGE_GAP);
	}

	/**
	 * With one screen all four buttons are disabled. Previous follows first and last follows next,
	 * so each pair is always enabled together.
	 */
	private void updateNavigation() {
		boolean multi = this.pageCount != 1;
		this.firstButton.setEnabled(multi && this.currentPage > 1);
		this.previousButton.setEnabled(this.firstButton.isEnabled());
		this.nextButton.setEnabled(multi && this.currentPage < this.pageCount);
		this.lastButton.setEnabled(this.nextButton.isEnabled());
	}

	/**
	 * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
	 */
	public void itemStateChanged(ItemEvent e) {
		// Only the SELECTED half of a selection change is handled, so one new scale rebuilds the
		// grid once, starting from the first screen.
		if (e.getStateChange() == ItemEvent.SELECTED && this.previewPane != null) {
			this.currentPage = 1;
			this.refreshPreview(true);
		}
	}

	/**
	 * Parses the combo text as a whole-number percent and clamps it to 0.1 to 5, writing the
	 * clamped value back to the box.
	 */
	private double getScale() {
		String newScale = (String) this.scaleComboBox.getSelectedItem();
		double dblScale = 1.0;
		if (newScale.endsWith("%"))// $NON-NLS-1$
		{
			newScale = newScale.substring(0, newScale.indexOf("%"));// $NON-NLS-1$
		}
		try {
			// The fraction is dropped before dividing: "150%" gives 1.5, "12.7" gives 0.12, and
			// text that is not a number falls back to 1.0.
			dblScale = (int) (Double.parseDouble(newScale)) / 100.0;
		} catch (Exception ex) {
			dblScale = 1.0;
		}
		// For example "3%" gives 0.03, which is raised to 0.1 and shown as "10%".
		if (dblScale < .1) {
			this.setScaleText(.1);
			dblScale = .1;
		} else if (dblScale > 5) {
			this.setScaleText(5);
			dblScale = 5;
		} else {
			this.setScaleText(dblScale);
		}
		return dblScale;
	}

	/**
	 * The listeners are detached while the text is replaced, so showing a value does not fire
	 * itemStateChanged or actionPerformed and start another refresh.
	 */
	private void setScaleText(double dblScale) {
		this.scaleComboBox.removeItemListener(this);
		this.scaleComboBox.removeActionListener(this);
		this.scaleComboBox.setSelectedItem(String.valueOf((int) (dblScale * 100))
				.concat("%"));// $NON-NLS-1$
		this.scaleComboBox.addActionListener(this);
		this.scaleComboBox.addItemListener(this);
	}

	/**
	 * Reapplies the current item through setSelectedItem, so text edited in the box goes through
	 * the same selection handling as a picked item.
	 */
	public void actionPerformed(ActionEvent e) {
		
		this.scaleComboBox.setSelectedItem(this.scaleComboBox.getSelectedItem());
	}

	/**
	 * Holds the pages of the current screen and turns a left click on a page into a zoom to 100%
	 * centred on that page, with a second click restoring the earlier scale.
	 */
	class PreviewPane extends JPanel implements Runnable {
		private int pressedIndex;
		/**
		 * Scale in effect before a click zoom; 1.0 means no zoom is active, and removeAll resets
		 * it.
		 */
		private double savedScale;
		private final PrintPreview owner;

		PreviewPane() {
			this.owner = PrintPreview.this;
			this.pressedIndex = -1;
			this.savedScale = 1.0;
			// Mouse events are enabled so processMouseEvent gets clicks even though no mouse
			// listener is registered.
			this.enableEvents(AWTEvent.MOUSE_EVENT_MASK);
			this.setLayout(new FlowLayout(FlowLayout.CENTER, PAGE_GAP, PAGE_GAP));
		}

		public void removeAll() {
			super.removeAll();
			this.pressedIndex = -1;
			this.savedScale = 1.0;
		}

		void setScale(double scale) {
			Component[] child = this.getComponents();
			for (int i = 0; i < child.length; i++) {
				PrintPanel pp = (PrintPanel) child[i];
				pp.setScale(scale);
			}
			this.revalidate();
		}

		/**
		 * Only a left press is handled here; other events go straight to the superclass.
		 */
		protected void processMouseEvent(MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e) && e.getID() == MouseEvent.MOUSE_PRESSED) {
				double scale = this.owner.getScale();
				// A scale of 1 here means either 100% was chosen or a zoom is active. Only the
				// zoom case, where savedScale is not 1, is undone, and the press is not passed on
				// to listeners.
				if (scale == 1) {
					if (this.savedScale != 1) {
						this.reset();
						this.setScale(this.savedScale);
					}
					return;
				} else {
					Component[] child = this.getComponents();
					for (int i = 0; i < child.length; i++) {
						PrintPanel pp = (PrintPanel) child[i];
						// The press lands on a page: its index and the scale are saved, the box
						// shows 100% without a refresh, and every page is rescaled to 1.
						if (this.getComponentAt(e.getPoint()) == pp) {
							this.pressedIndex = i;
							this.savedScale = scale;
							double newScale = 1;
							this.owner.setScaleText(newScale);
							this.setScale(newScale);
							// The resize and scroll run later on the event thread, after the
							// revalidate from setScale has been queued.
							SwingUtilities.invokeLater(this);
							break;
						}
					}
				}
			}
			super.processMouseEvent(e);
		}

		/**
		 * Acts only while a zoom is active and restores the size and scale text saved before it.
		 * The page panels are rescaled separately, by the caller or by the following rebuild.
		 */
		void reset() {
			if (this.savedScale != 1) {
				this.setPreferredSize(this.getMinimumSize());
				this.setSize(this.getPreferredSize());
				this.owner.setScaleText(this.savedScale);
			}
		}

		/**
		 * Enlarges the pane to the same grid of cells at the zoomed page size, lays out the scroll
		 * pane again and scrolls to the clicked page.
		 */
		public void run() {
			PrintPanel pp = (PrintPanel) this.getComponent(this.pressedIndex);
			Dimension pSize = pp.getPreferredSize();
			JViewport vp = (JViewport) this.getParent();
			vp.getParent().invalidate();
			this.setPreferredSize(new Dimension(
					this.owner.gridSize[0] * (pSize.width + PAGE_GAP) + PAGE_GAP, this.owner.gridSize[1] * (pSize.height + PAGE_GAP) + PAGE_GAP));
			this.setSize(this.getPreferredSize());
			vp.getParent().validate();
			// The page bounds are read after validate, so they reflect the enlarged layout.
			vp.scrollRectToVisible(pp.getBounds());
		}
	}

}
