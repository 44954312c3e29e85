/*
 * Scrolls a list of alert texts through the control's band one at a time, with each onDraw call
 * moving only the current MarElement, holding it in place for STOPTIME frames, then handing on to
 * the next element in a loop. setRect has to run before drawing, because it places every element
 * at the start position for its type and resets the index to the first element. Position, count,
 * alpha and color are changed on the elements themselves, so the vector passed in carries the
 * animation state.
 */
package com.fenbelio.dzh.ctrl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.fenbelio.dzh.Globe;
import com.fenbelio.dzh.Rectangle;
import com.fenbelio.dzh.util.BaseFuction;
import com.fenbelio.dzh.wml.element.MarElement;

import java.util.Vector;

public class AlertTextCtrl extends Control {
	/**
	 * Number of onDraw frames an element stays parked at its resting spot (or at full opacity)
	 * before it moves on.
	 */
	private static final int STOPTIME = 8;
	private Vector<MarElement> node;
	/**
	 * Pixels moved per frame, indexed by the element's speed, so speed must be 0 to 2 for the
	 * moving types; speed 0 moves 10 px per frame.
	 */
	private static final int[] NODE_LEFTRIGHT_SPEED = { 10, 8, 5 };
	private static final int[] NODE_UPDOWN_SPEED = { 3, 2, 1 };
	private int nodeIndex;
	/**
	 * Count taken at construction; it stays 0 when no vector was passed.
	 */
	private int alertLen = 0;

	public AlertTextCtrl(Context context, Vector<MarElement> mar) {
		super(context);
		if (mar != null) {
			this.node = mar;
			alertLen = mar.size();
		}
	}

	@Override
	public void cleanUp() {
	}

	@Override
	public void setRect(Rectangle r) {
		super.setRect(r);
		nodeIndex = 0;
		if (node != null) {
			for (int i = 0; i < node.size(); i++) {
				switch (node.elementAt(i).type) {
				case 0: // scrolls in from the right
					// Vertical centring: a height of 40 with a 20 px font gives y + 10.
					node.elementAt(i).setPosition(x + width, y + ((height - Globe.gameFontHeight) >> 1));
					break;
				case 1: // scrolls in from the bottom
					node.elementAt(i).setPosition(x, y + height);
					break;
				case 2: // scrolls in from the top
					node.elementAt(i).setPosition(x, y - Globe.gameFontHeight);
					break;
				case 3: // fades in at a fixed position
					node.elementAt(i).setPosition(x, y + ((height - Globe.gameFontHeight) >> 1));
					break;
				default:
					break;
				}
			}
		}

	}

	@Override
	public void onDraw(Canvas g) {
		if (node != null) {
			if (nodeIndex < node.size()) {
				MarElement tmpNode = node.elementAt(nodeIndex);
				if (tmpNode != null) {
					switch (tmpNode.type) {
					case 0:
						if (tmpNode.x < x - BaseFuction.stringWidth(tmpNode.name)) {
							refreshNodeIndex();
							break;
						}
						// Parks the text at the left edge when the next step would reach or pass
						// it, then counts frames; after 8 frames it keeps moving left until it is
						// a full text width past the edge.
						if (tmpNode.x - NODE_LEFTRIGHT_SPEED[tmpNode.speed] <= x && tmpNode.count < STOPTIME) {
							tmpNode.x = x;
							tmpNode.count++;
						} else {
							tmpNode.x -= NODE_LEFTRIGHT_SPEED[tmpNode.speed];
						}

						break;
					case 1:
						if (tmpNode.y < y - Globe.gameFontHeight) {
							refreshNodeIndex();
							break;
						}
						if (tmpNode.y - NODE_UPDOWN_SPEED[tmpNode.speed] <= y + ((height - Globe.gameFontHeight) >> 1)
								&& tmpNode.count < STOPTIME) {
							tmpNode.y = y + ((height - Globe.gameFontHeight) >> 1);
							tmpNode.count++;
						} else {
							tmpNode.y -= NODE_UPDOWN_SPEED[tmpNode.speed];
						}
						break;
					case 2:
						if (tmpNode.y > y + height) {
							refreshNodeIndex();
							break;
						}
						if (tmpNode.y + NODE_UPDOWN_SPEED[tmpNode.speed] >= y + ((height - Globe.gameFontHeight) >> 1)
								&& tmpNode.count < STOPTIME) {
							tmpNode.y = y + ((height - Globe.gameFontHeight) >> 1);
							tmpNode.count++;
						} else {
							tmpNode.y += NODE_UPDOWN_SPEED[tmpNode.speed];
						}
						break;
					case 3:
						int oColor = tmpNode.oColor;
						// Once fully opaque and held for 8 frames, alpha goes back to 0 and the
						// colour's alpha byte is cleared before the next element starts.
						if (tmpNode.alpha >= 255 && tmpNode.count >= STOPTIME) {
							tmpNode.alpha = 0;
							tmpNode.color = oColor & 0x00ffffff;
							refreshNodeIndex();
							break;
						}
						if (tmpNode.alpha >= 255 && tmpNode.count < STOPTIME) {
							tmpNode.alpha = 255;
							int alpha = (tmpNode.alpha << 24) & 0xffffffff;
							tmpNode.color = alpha | (tmpNode.oColor & 0xffffffff);
							tmpNode.count++;
							break;
						}
						// Type 3 uses speed as the alpha step, so from 0 a speed of 15 reaches 255
						// after 17 frames.
						tmpNode.alpha += tmpNode.speed;
						int alpha = (tmpNode.alpha << 24) & 0xffffffff;
						tmpNode.color = alpha | (tmpNode.oColor & 0x00ffffff);
						break;
					default:
						break;
					}
					g.save();
					// Clips to the control's rows across the full screen width so text outside the
					// band is hidden.
					BaseFuction.setClip(0, y, Globe.fullScreenWidth, height, g);
					BaseFuction.drawBitmap(Globe.img_flipperbg, 0, y, g);
					BaseFuction.mPaint.setColor(tmpNode.color);
					BaseFuction.drawString(tmpNode.name, tmpNode.x, tmpNode.y, Paint.Align.LEFT, g);
					g.restore();
				}

			}
		}
	}

	/**
	 * Resets the finished element's hold counter and sets its position to its ox, oy values, then
	 * advances the index cyclically: with 3 elements, index 2 goes to 0. onDraw only calls this
	 * while nodeIndex < size, so the size is never zero here.
	 */
	public void refreshNodeIndex() {
		node.elementAt(nodeIndex).count = 0;
		node.elementAt(nodeIndex).setPosition(node.elementAt(nodeIndex).ox, node.elementAt(nodeIndex).oy);
		nodeIndex = ++nodeIndex % node.size();
	}

	public int getLength() {
		return alertLen;
	}
}
