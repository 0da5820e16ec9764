/*
 * Renders a list of headlines as one long pre-drawn strip image and scrolls it one pixel per timer
 * tick inside a panel. The strip moves upward when the document's direction is "Up" and leftward
 * otherwise. setDocument builds the strip, records where each item starts and ends along the
 * scroll axis in itemBounds, and restarts the timer. Each tick first checks whether an item start
 * has reached the edge, pausing through a one-shot timer, and then moves and wraps the offset.
 * paintComponent tiles the strip at that offset, so it repeats endlessly. When an applet is
 * supplied, mouse moves and clicks map the pointer back through the offset and itemBounds to an
 * item, then show or open its link.
 */
package com.almenix.nfxcomp.headline.view;

import headline.HeadLineContainer;
import headline.TextUtil;

import java.applet.Applet;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.JPanel;
import javax.swing.Timer;

public class Scroller extends JPanel {
	public static final long serialVersionUID = 5100066824342215174L;
	/**
	 * Source of items, sizes, colors and timing. setDocument replaces it, and the listeners read
	 * it through Scroller.this, so they follow any replacement.
	 */
	private HeadLineContainer document;
	/**
	 * May be null; then the mouse listeners do nothing, so status text and opening links both need
	 * an applet.
	 */
	private Applet applet;
	/**
	 * Pre-rendered strip holding every item once plus the trailing gap. Its height (Up) or width
	 * (otherwise) is the wrap length for the offsets.
	 */
	private BufferedImage image;
	/**
	 * Set when an item start reaches the edge; cleared by the one-shot resume timer or by
	 * setDocument.
	 */
	private boolean paused;
	private Timer timer;
	/**
	 * Last one-shot resume timer, kept so stopScrolling can cancel a pending resume that would
	 * otherwise start the main timer again.
	 */
	private Timer pauseTimer;
	/**
	 * Anchor of the tiled strip. The active axis is kept between 0 and the strip length minus one,
	 * and the tick holds the other axis at zero.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * For each item, its start and end within the strip along the scroll axis. The end excludes
	 * the following separator, so separators and the gap hit no item.
	 */
	private int itemBounds[][];
	/**
	 * Length of the strip along the scroll axis, set by whichever build method ran last.
	 */
	private int totalSize;

	public Scroller(HeadLineContainer document) {
		this(document, null);
	}

	public Scroller(HeadLineContainer document, Applet applet) {
		// No layout manager, and double buffering is on, since the panel only paints the tiled
		// strip.
		super(null, true);

		if (document == null)
			throw new NullPointerException("ScrollDocument cannot be null");

		this.applet = applet;

		/**
		 * Allow the user to click on links to go to a URL Anywhere (No need to pause
		 * the scroller)
		 */
		addMouseListener(new MouseAdapter() {
			public final void mouseClicked(MouseEvent mouseevent) {
				int x = mouseevent.getX();
				int y = mouseevent.getY();
				if (applet != null)
					try {
						// Any exception from looking up the item, building the URL or opening the
						// page goes to the status bar instead of propagating. Scrolling stops only
						// when showDocument returns normally.
						URL url = new URL(Scroller.this.document.getItem(getItemIndexAt(x, y)).imagePath);
						applet.getAppletContext().showDocument(url, "_self");
						stopScrolling();
					} catch (Exception exception) {
						applet.showStatus(exception.getMessage());
					}
			}
		});

		/**
		 * Show the link of the item under the mouse in the applet status
		 */
		addMouseMotionListener(new MouseMotionAdapter() {
			public final void mouseMoved(MouseEvent mouseevent) {
				int x = mouseevent.getX();
				int y = mouseevent.getY();
				if (applet != null) {
					int index = getItemIndexAt(x, y);
					// -1 means the pointer is over a separator or the trailing gap, so the status
					// text is cleared.
					if (index == -1) {
						applet.showStatus("");
						return;
					}
					applet.showStatus(getLink(index));
				}
			}

		});

		/**
		 * Timer for scrolling
		 */
		timer = new Timer(0, new ActionListener() {
			public final void actionPerformed(ActionEvent actionevent) {
				// The check runs before the move, so on a pausing tick the offset still advances
				// one pixel past the matching value. Because of that, the resumed timer does not
				// pause again at once.
				checkPauseAtEnd();

				if (Scroller.this.document.direction.equals("Up")) {
					offsetX = 0;
					// Example: with a strip height of 300, offsetY 0 becomes -1 and wraps to 299.
					// The strip moves up one pixel per tick and the offset never leaves its range.
					offsetY -= 1;
					if (offsetY < 0)
						offsetY += image.getHeight();
				} else {
					offsetX -= 1;
					offsetY = 0;
					if (offsetX < 0)
						offsetX += image.getWidth();
				}

				repaint();
			}

		});

		// Starts and restarts tick at once. Coalescing merges queued ticks when the event thread
		// lags, so late ticks are dropped rather than run in a burst.
		timer.setInitialDelay(0);
		timer.setRepeats(true);
		timer.setCoalesce(true);

		// Must come after the timer is created, since setDocument sets its delay and restarts it.
		setDocument(document);
	}

	public final void setDocument(HeadLineContainer document) {
		// The strip and itemBounds are rebuilt before the timer restarts, so ticks do not run
		// against the previous document's bounds.
		this.document = document;
		image = this.document.direction.equals("Up") ? buildVerticalImage()
				: buildHorizontalImage();
		paused = false;
		setSize(this.document.width, this.document.height);
		setPreferredSize(new Dimension(this.document.width, this.document.height));
		// Timer delay in milliseconds, at least 1
		int j = (HeadLineContainer.maxSpeed - this.document.spacing) + 1;
		int speed = (j * j);
		if (speed <= 1)
			speed = 1;
		timer.setDelay(speed);
		timer.restart();
	}

	public final void checkPauseAtEnd() {
		/**
		 * Pause when the start of an item reaches the edge or the offset wraps to zero
		 */
		float round = 1;
		if (document.direction.equals("Up")) {
			for (int i = 0; i < document.getItemCount(); i++) {
				// Strip height minus offsetY is the strip row shown at the top edge. Example:
				// height 300 and offsetY 100 show row 200, so an item starting at 200 pauses. The
				// offsetY == 0 test sits inside the loop, so with no items nothing pauses.
				if ((Math.abs(image.getHeight() - offsetY - itemBounds[i][0]) < round)
						|| offsetY == 0) {
					paused = true;
					break;
				}
			}
		} else {
			for (int i = 0; i < document.getItemCount(); i++) {
				if ((Math.abs(image.getWidth() - offsetX - itemBounds[i][0]) < round)
						|| offsetX == 0) {
					paused = true;
					break;
				}
			}
		}

		if (paused) {
			// The main timer stops, and a one-shot timer resumes it after leftMargin seconds.
			// Example: leftMargin 3 gives 3000 ms, while 0 resumes almost at once.
			timer.stop();

			/** Restart scrolling after the pause */
			Timer timer1 = new Timer(0, new ActionListener() {
				public final void actionPerformed(ActionEvent actionevent0) {
					paused = false;
					timer.start();
				}
			});
			timer1.setInitialDelay(document.leftMargin * 1000);
			timer1.setRepeats(false);
			timer1.start();
			pauseTimer = timer1;
			repaint();
		}
	}

	public final void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D) g;
		// Anchoring the texture at the offset and tiling it across the panel makes the strip
		// repeat. The wrap from 0 to the far end is therefore seamless, and a panel larger than
		// the strip shows it more than once.
		Rectangle rectangle = new Rectangle(offsetX, offsetY, image.getWidth(), image
				.getHeight());
		TexturePaint texturepaint = new TexturePaint(image, rectangle);
		g2d.setPaint(texturepaint);
		g2d.fillRect(0, 0, getWidth(), getHeight());
	}

	public final void startScrolling() {
		// Guarded so a call while the timer is running does not reset its tick phase.
		if (!timer.isRunning())
			timer.start();
	}

	public final void stopScrolling() {
		timer.stop();
		if (pauseTimer != null)
			pauseTimer.stop();
	}

	/**
	 * Builds the Up strip in two passes over the items. The first pass wraps and measures every
	 * item to size the image; the second wraps again with the same inputs, paints each item and
	 * fills itemBounds. Both passes must wrap identically, or the painted items would not fit the
	 * measured height.
	 */
	private final BufferedImage buildVerticalImage() {
		BufferedImage bufferedimage;
		Graphics2D g2d;
		Dimension dimension;
		dimension = new Dimension(document.width, document.height);
		int i = 0;
		totalSize = 0;
		for (int x = 0; x < document.getItemCount(); x++) {
			int firstIndent = 0;
			int wrapIndent = 0;
			int totalHeightPerItem;
			String linkText[];
			// Only left-aligned bodies get indents: rightPadding for the first line and
			// verticalPadding for wrapped lines, matching the x positions used when drawing.
			if (document.getItem(x).getBodyAlignment().equalsIgnoreCase("left")) {
				firstIndent = document.getItem(x).rightPadding;
				wrapIndent = document.getItem(x).verticalPadding;
			}
			linkText = (TextUtil.wrapText(document.getItem(x).body, document.width
					- document.getItem(x).horizontalPadding, firstIndent, wrapIndent, this
					.getFontMetrics(new Font(document.getItem(x).getBodyFontName(), document
							.getItem(x).getBodyStyleFlags(), document.getItem(x).getBodyFontSize()))));
			String precursorText[];
			precursorText = (TextUtil.wrapText(document.getItem(x).title, document.width
					- document.getItem(x).horizontalPadding, 0, 0, this.getFontMetrics(new Font(document
					.getItem(x).getTitleFontName(), document.getItem(x).getTitleStyleFlags(),
					document.getItem(x).getTitleFontSize()))));
			// Each item counts one topMargin separator, plus its body and title line counts times
			// each font's height.
			totalHeightPerItem = document.topMargin;
			totalHeightPerItem += linkText.length
					* this.getFontMetrics(new Font(document.getItem(x)
							.getBodyFontName(), document.getItem(x).getBodyStyleFlags(), document
							.getItem(x).getBodyFontSize())).getHeight();
			totalHeightPerItem += precursorText.length
					* this.getFontMetrics(new Font(document.getItem(x)
							.getTitleFontName(), document.getItem(x).getTitleStyleFlags(),
							document.getItem(x).getTitleFontSize())).getHeight();
			i += totalHeightPerItem;
		}

		// The last separator gives way to the gap. Example: items 40 and 60 px high, topMargin 10
		// and gap 50 make i 120 and totalSize 110 + 50 = 160, which the second pass fills as
		// 40+10+60+10+40.
		totalSize = i - document.topMargin;
		totalSize += document.gap;
		bufferedimage = new BufferedImage(dimension.width, totalSize,
				BufferedImage.TYPE_3BYTE_BGR);
		g2d = bufferedimage.createGraphics();
		g2d.setPaint(document.borderColor);
		// The whole strip starts in the border color, which shows wherever no item is painted.
		g2d.fillRect(0, 0, dimension.width, totalSize);
		i = 0;
		itemBounds = new int[document.getItemCount()][2];
		for (int x = 0; x < document.getItemCount(); x++) {
			int firstIndent = 0;
			int wrapIndent = 0;
			if (document.getItem(x).getBodyAlignment().equalsIgnoreCase("left")) {
				firstIndent = document.getItem(x).rightPadding;
				wrapIndent = document.getItem(x).verticalPadding;
			}
			String linkText[] = (TextUtil.wrapText(document.getItem(x).body, document.width
					- document.getItem(x).horizontalPadding, firstIndent, wrapIndent, getFontMetrics(new Font(document
					.getItem(x).getBodyFontName(), document.getItem(x).getBodyStyleFlags(),
					document.getItem(x).getBodyFontSize()))));
			String precursorText[] = (TextUtil.wrapText(document.getItem(x).title,
					document.width - document.getItem(x).horizontalPadding, 0, 0, getFontMetrics(new Font(
							document.getItem(x).getTitleFontName(), document.getItem(x)
									.getTitleStyleFlags(), document.getItem(x)
									.getTitleFontSize()))));
			int currentHeightPerItem = document.topMargin;
			int precursorFontHeightPerItem = this.getFontMetrics(
					new Font(document.getItem(x).getTitleFontName(), document.getItem(x)
							.getTitleStyleFlags(), document.getItem(x).getTitleFontSize()))
					.getHeight();
			int precursorLeading = this.getFontMetrics(new Font(document.getItem(x)
					.getTitleFontName(), document.getItem(x).getTitleStyleFlags(), document
					.getItem(x).getTitleFontSize())).getLeading();
			int precursorAscent = this.getFontMetrics(new Font(document.getItem(x)
					.getTitleFontName(), document.getItem(x).getTitleStyleFlags(), document
					.getItem(x).getTitleFontSize())).getAscent();
			int fontHeightPerItem = this.getFontMetrics(new Font(document.getItem(x)
					.getBodyFontName(), document.getItem(x).getBodyStyleFlags(), document
					.getItem(x).getBodyFontSize())).getHeight();
			int bodyLeading = this.getFontMetrics(new Font(document.getItem(x).getBodyFontName(),
					document.getItem(x).getBodyStyleFlags(), document.getItem(x).getBodyFontSize()))
					.getLeading();
			int bodyAscent = this.getFontMetrics(new Font(document.getItem(x).getBodyFontName(),
					document.getItem(x).getBodyStyleFlags(), document.getItem(x).getBodyFontSize()))
					.getAscent();
			currentHeightPerItem += linkText.length * fontHeightPerItem;
			currentHeightPerItem += precursorText.length * precursorFontHeightPerItem;
			g2d.setPaint(document.getItem(x).getBackgroundColor());
			g2d.fillRect(0, i, dimension.width, i + currentHeightPerItem);
			// Bounds cover the title and body lines but not the separator that follows.
			itemBounds[x][0] = i;
			itemBounds[x][1] = i + currentHeightPerItem - document.topMargin;
			g2d.setFont(new Font(document.getItem(x).getTitleFontName(), document.getItem(x)
					.getTitleStyleFlags(), document.getItem(x).getTitleFontSize()));
			g2d.setPaint(document.getItem(x).getTitleColor());
			for (int line = 0; line < precursorText.length; line++) {
				int lineX = 0;
				int lineWidth = g2d.getFontMetrics().stringWidth(precursorText[line]);
				if (document.getItem(x).getTitleAlignment().equalsIgnoreCase("center"))
					lineX = (document.width - lineWidth - document.getItem(x).horizontalPadding) / 2;
				if (document.getItem(x).getTitleAlignment().equalsIgnoreCase("right"))
					lineX = document.width - lineWidth - document.getItem(x).horizontalPadding;
				// The baseline sits leading plus ascent below the line top, and i then advances
				// one full font height per line.
				g2d.drawString(precursorText[line], lineX + document.getItem(x).horizontalPadding, i
						+ precursorLeading + precursorAscent);
				i += precursorFontHeightPerItem;
			}

			g2d.setFont(new Font(document.getItem(x).getBodyFontName(), document.getItem(x)
					.getBodyStyleFlags(), document.getItem(x).getBodyFontSize()));
			g2d.setPaint(document.getItem(x).getBodyColor());
			for (int line = 0; line < linkText.length; line++) {
				int lineWidth = g2d.getFontMetrics().stringWidth(linkText[line]);
				// The first line starts at rightPadding and later lines at verticalPadding, the
				// same indents passed to wrapText. Center and right alignment override both.
				if (line == 0) {
					int lineX;
					lineX = document.getItem(x).rightPadding;
					if (document.getItem(x).getBodyAlignment().equalsIgnoreCase("center"))
						lineX = (document.width - lineWidth - document.getItem(x).horizontalPadding) / 2;
					if (document.getItem(x).getBodyAlignment().equalsIgnoreCase("right"))
						lineX = document.width - lineWidth - document.getItem(x).horizontalPadding;
					g2d.drawString(linkText[line], lineX + document.getItem(x).horizontalPadding, i
							+ bodyLeading + bodyAscent);
				} else {
					int lineX;
					lineX = document.getItem(x).verticalPadding;
					if (document.getItem(x).getBodyAlignment().equalsIgnoreCase("center"))
						lineX = (document.width - lineWidth - document.getItem(x).horizontalPadding) / 2;
					if (document.getItem(x).getBodyAlignment().equalsIgnoreCase("right"))
						lineX = document.width - lineWidth - document.getItem(x).horizontalPadding;
					g2d.drawString(linkText[line], lineX + document.getItem(x).horizontalPadding, i
							+ bodyLeading + bodyAscent);
				}
				i += fontHeightPerItem;
			}

			// A separator of topMargin height follows each item; afterwards i points at the next
			// item's start.
			g2d.setPaint(document.borderColor);
			g2d.fillRect(0, i, dimension.width, i + document.topMargin);
			i += document.topMargin;
		}

		// Trailing gap fill, completing totalSize.
		g2d.setPaint(document.borderColor);
		g2d.fillRect(0, i, dimension.width, i + document.gap - document.topMargin);
		return bufferedimage;
	}

	/**
	 * Builds the left-scrolling strip: each item becomes one line of title, a space and body at
	 * document height, laid end to end. Like the vertical build, it measures first and then paints
	 * and fills itemBounds, using the same widths in both passes.
	 */
	private final BufferedImage buildHorizontalImage() {
		Dimension dimension;
		dimension = new Dimension(document.width, document.height);

		totalSize = 0;
		for (int index = 0; index < document.getItemCount(); index++) {
			// Control characters are replaced so each item fits on one line. Measuring and drawing
			// both use the replaced text.
			String linkText = TextUtil.replaceControlChars(document.getItem(index).body);
			String precursorText = TextUtil.replaceControlChars(document.getItem(index).title) + " ";
			int itemWidth = this.getFontMetrics(
					new Font(document.getItem(index).getTitleFontName(), document.getItem(index)
							.getTitleStyleFlags(), document.getItem(index).getTitleFontSize()))
					.stringWidth(precursorText);
			itemWidth += this.getFontMetrics(
					new Font(document.getItem(index).getBodyFontName(), document.getItem(index)
							.getBodyStyleFlags(), document.getItem(index).getBodyFontSize()))
					.stringWidth(linkText);
			itemWidth += document.topMargin;
			totalSize += itemWidth;
		}

		// Same trailing rule as the vertical strip: the last separator gives way to the gap.
		// Example: texts 120 and 80 wide, topMargin 10 and gap 30 make 130 + 90 - 10 + 30 = 240.
		totalSize -= document.topMargin;
		totalSize += document.gap;
		BufferedImage bufferedimage;
		bufferedimage = new BufferedImage(totalSize, dimension.height,
				BufferedImage.TYPE_3BYTE_BGR);
		Graphics2D g2d = bufferedimage.createGraphics();
		g2d.setPaint(document.borderColor);
		g2d.fillRect(0, 0, totalSize, dimension.height);
		int position = 0;
		itemBounds = new int[document.getItemCount()][2];
		for (int index = 0; index < document.getItemCount(); index++) {
			String linkText;
			int precursorWidth;
			int textWidth;
			int itemWidth;
			int gap;
			int ascent;
			linkText = TextUtil.replaceControlChars(document.getItem(index).body);
			String precursor = TextUtil.replaceControlChars(document.getItem(index).title);
			String precursorText;
			precursorText = precursor + " ";
			gap = document.topMargin;
			precursorWidth = this.getFontMetrics(
					new Font(document.getItem(index).getTitleFontName(), document.getItem(index)
							.getTitleStyleFlags(), document.getItem(index).getTitleFontSize()))
					.stringWidth(precursorText);
			ascent = this.getFontMetrics(
					new Font(document.getItem(index).getTitleFontName(), document.getItem(index)
							.getTitleStyleFlags(), document.getItem(index).getTitleFontSize()))
					.getAscent();
			textWidth = this.getFontMetrics(
					new Font(document.getItem(index).getBodyFontName(), document.getItem(index)
							.getBodyStyleFlags(), document.getItem(index).getBodyFontSize()))
					.stringWidth(linkText);
			itemWidth = textWidth + precursorWidth + gap;
			g2d.setPaint(document.getItem(index).getBackgroundColor());
			g2d.fillRect(position, 0, position + itemWidth, dimension.height);
			itemBounds[index][0] = position;
			// Bounds span the title and body; the separator after them hits no item.
			itemBounds[index][1] = position + itemWidth - document.topMargin;
			g2d.setFont(new Font(document.getItem(index).getTitleFontName(), document.getItem(index)
					.getTitleStyleFlags(), document.getItem(index).getTitleFontSize()));
			g2d.setPaint(document.getItem(index).getTitleColor());
			// Both strings use the title ascent, placing the baseline half an ascent below the
			// middle. Example: height 40 and ascent 12 give a baseline at 26.
			g2d.drawString(precursorText, position, dimension.height / 2 + ascent / 2);
			position += precursorWidth;
			g2d.setFont(new Font(document.getItem(index).getBodyFontName(), document.getItem(index)
					.getBodyStyleFlags(), document.getItem(index).getBodyFontSize()));
			g2d.setPaint(document.getItem(index).getBodyColor());
			g2d.drawString(linkText, position, dimension.height / 2 + ascent / 2);
			position += textWidth;
			g2d.setPaint(document.borderColor);
			g2d.fillRect(position, 0, position + document.topMargin, dimension.height);
			position += document.topMargin;
		}

		g2d.setPaint(document.borderColor);
		g2d.fillRect(position, 0, position + document.gap - document.topMargin,
				dimension.height);
		return bufferedimage;
	}

	/**
	 * Maps a panel point to a strip coordinate by undoing the offset, then returns the first item
	 * whose inclusive bounds hold it. Returns -1 when no item matches or before any strip was
	 * built.
	 */
	private final int getItemIndexAt(int x, int y) {
		if (itemBounds == null)
			return -1;
		int position;
		if (document.direction.equalsIgnoreCase("Up")) {
			// Example: strip height 300, offsetY 100 and y 20 give 220. With offsetY 0 the sum is
			// 320, which wraps to 20.
			if ((position = image.getHeight() - offsetY + y) > image.getHeight())
				position -= image.getHeight();
		} else {
			if ((position = image.getWidth() - offsetX + x) > image.getWidth())
				position -= image.getWidth();
		}
		for (int index = 0; index < document.getItemCount(); index++)
			if (position >= itemBounds[index][0] && position <= itemBounds[index][1])
				return index;

		return -1;
	}

	/**
	 * The item's imagePath serves as its link, the same value the click handler opens.
	 */
	private final String getLink(int index) {
		if (index == -1)
			return "";
		else
			return document.getItem(index).imagePath;
	}
}
