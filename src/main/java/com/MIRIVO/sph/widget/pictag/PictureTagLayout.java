/*
 * Hosts tag views laid over a picture and turns raw touches on them into taps, drags and long
 * presses. onTouch records the down point and uses hasView to choose the touched child as
 * touchView. Move events drag that child through moveView, and the up event decides between
 * edit-mode selection and reverse. The handler's delayed message reports a long click if the
 * finger stayed within range. The addItem overloads place new tags with their top margin clamped
 * to the layout, and getPicTag reads the children back into beans, so each child must be a
 * PictureTagView whose tag is an Integer.
 */
package com.MIRIVO.sph.widget.pictag;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.MIRIVO.sph.bean.PicTagBean;
import com.MIRIVO.sph.bean.PicTagNetBean;
import com.MIRIVO.sph.listener.IOnLongClickListener;
import com.MIRIVO.sph.listener.ITagLayoutTouchListener;
import com.MIRIVO.sph.util.AdsUtil;

import java.util.ArrayList;

public class PictureTagLayout extends RelativeLayout implements View.OnTouchListener {

  /**
   * Message codes for mHandler: TOUCH_DOWN arms the long-press timer and TOUCH_TIME_OUT is the
   * timer firing.
   */
  private final static int TOUCH_DOWN = 0x0123;
  private final static int TOUCH_TIME_OUT = 0x0124;
  int startX = 0;
  int startY = 0;
  int startTouchViewLeft = 0;
  int startTouchViewTop = 0;
  /**
   * Movement under CLICKRANGE pixels on both axes still counts as a stationary finger, and
   * CLICKTIME is in milliseconds.
   */
  private final static int CLICKRANGE = 20;
  private final static int CLICKTIME = 500;
  private View touchView;
  private View clickView;
  // A touch-down schedules a timeout; if the finger has not moved by then, it counts as a long click.
  private Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case TOUCH_DOWN:
          // Cancelling any pending timeout first means only the latest touch-down can produce a
          // long click.
          mHandler.removeMessages(TOUCH_TIME_OUT);
          mHandler.sendEmptyMessageDelayed(TOUCH_TIME_OUT, CLICKTIME);
          break;
        case TOUCH_TIME_OUT:
          // Runs CLICKTIME ms after the down. ACTION_UP clears touchView, so releasing earlier
          // suppresses the long click, and isMoved blocks it once a drag left CLICKRANGE.
          if (isLongClick() && touchView != null) {
            if (longClickListener != null) {
              longClickListener.onLongClick(touchView,(int)touchView.getTag());
            }
            // Clearing touchView ends dragging for the rest of this gesture and stops the
            // following up from counting as a tap.
            touchView = null;
          }
          break;
        default:
          break;
      }
    }

  };
  private IOnLongClickListener longClickListener;
  private ITagLayoutTouchListener clickListener;
  private long touchTime;
  private boolean isEditMode;
  private boolean isMoved;

  public void setIOnClickListener(ITagLayoutTouchListener clickListener) {
    this.clickListener = clickListener;
  }

  public void setIOnLongClickListener(IOnLongClickListener longClickListener) {
    this.longClickListener = longClickListener;
  }

  /**
   * Unlike the two-argument constructor, this one does not call init, so the layout does not
   * register itself as its own touch listener.
   */
  public PictureTagLayout(Context context) {
    super(context, null);
  }

  public PictureTagLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  private void init() {
    setOnTouchListener(this);
  }

  private boolean isLongClick() {
    return !isMoved;
  }

  public void setEditMode(boolean isEditMode) {
    this.isEditMode = isEditMode;
  }

  /**
   * Positions come from getX/getY truncated to int, and the view's Integer tag becomes the tag id.
   */
  public ArrayList<PicTagBean> getPicTag() {
    PicTagBean picTag;
    ArrayList<PicTagBean> picTagList = new ArrayList<PicTagBean>();
    for (int i = 0; i < getChildCount(); i++) {
      PictureTagView view = (PictureTagView) getChildAt(i);
      picTag = new PicTagBean();

      picTag.setDirection(view.getDirection());
      picTag.setX((int) view.getX());
      picTag.setY((int) view.getY());
      picTag.setTagName(view.getTagName());
      picTag.setTagType(view.getTagType());
      picTag.setTagValue(view.getTagValue());
      picTag.setTagId((int) view.getTag());
			picTag.setWidth(view.getWidth());

      picTagList.add(picTag);
    }
    return picTagList;
  }

  @Override
  public boolean onTouch(View v, MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        touchTime = System.currentTimeMillis();
        touchView = null;
        isMoved = false;
        // A new touch-down returns any tag left in Edit status by the previous tap to Normal.
        if (clickView != null) {
          ((PictureTagView) clickView).setStatus(PictureTagView.Status.Normal);
          clickView = null;
        }
        startX = (int) event.getX();
        startY = (int) event.getY();
        // hasView also sets touchView and brings it to the front, so its left and top are read
        // only after a hit.
        if (hasView(startX, startY)) {
          startTouchViewLeft = touchView.getLeft();
          startTouchViewTop = touchView.getTop();
          mHandler.sendEmptyMessage(TOUCH_DOWN);
        } else {
          // A touch on empty space is handed to the click listener with its coordinates, for
          // example to add a new tag there.
          if(clickListener!=null){
            clickListener.ontouch(this,startX,startY);
          }
        }
        break;

      case MotionEvent.ACTION_UP:
        int endX = (int) event.getX();
        int endY = (int) event.getY();
        long touchDuration = System.currentTimeMillis() - touchTime;
        // A tap needs under CLICKTIME ms and under CLICKRANGE on each axis: a down at (100,100)
        // and an up at (115,90) gives 15 and 10, so it is a tap. In edit mode the tag switches to
        // Edit and is kept as clickView, and otherwise it is reversed.
        if (isEditMode
            && touchDuration < CLICKTIME
            && touchView != null
            && Math.abs(endX - startX) < CLICKRANGE
            && Math.abs(endY - startY) < CLICKRANGE) {
          ((PictureTagView) touchView).setStatus(PictureTagView.Status.Edit);
          clickView = touchView;
        } else if (touchView != null &&
            touchDuration < CLICKTIME
            && Math.abs(endX - startX) < CLICKRANGE
            && Math.abs(endY - startY) < CLICKRANGE) {
          ((PictureTagView) touchView).reverse();
        }
        touchView = null;
        break;
      case MotionEvent.ACTION_MOVE:
        if (touchView != null) {

          int moveX = (int) event.getX();
          int moveY = (int) event.getY();
          // The offset is measured from the original down point each time, not from the previous
          // move event.
          moveView((int) event.getX(), (int) event.getY());
          if (Math.abs(moveX - startX) < CLICKRANGE
              && Math.abs(moveY - startY) < CLICKRANGE) {

          } else {
            isMoved = true;
          }
        }
        break;
    }
    // Consuming every event keeps the rest of the gesture, including MOVE and UP, coming to this
    // listener.
    return true;
  }

  public void addItem(int x, int y, String tagName, final int tagId) {
    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

    View view;
    // Tags in the right half are anchored by their right edge. With a width of 400 and x of 300,
    // leftMargin becomes 300 minus the tag width and the direction is Right.
    if (x > getWidth() * 0.5) {
      lp.leftMargin = x - PictureTagView.getViewWidth();
      view = new PictureTagView(getContext(), PictureTagView.Direction.Right, tagName);
    } else {
      lp.leftMargin = x;
      view = new PictureTagView(getContext(), PictureTagView.Direction.Left, tagName);
    }
    lp.topMargin = y;

    // Only the vertical margin is clamped here, and the horizontal margin is used as computed.
    if (lp.topMargin < 0) {
      lp.topMargin = 0;
    } else if (lp.topMargin + PictureTagView.getViewHeight() > getHeight()) {
      lp.topMargin = getHeight() - PictureTagView.getViewHeight();
    }
    view.setTag(tagId);
    view.setOnLongClickListener(new OnLongClickListener() {

      @Override
      public boolean onLongClick(View v) {
        longClickListener.onLongClick(v,tagId);
        return false;
      }
    });
    addView(view, lp);
  }

  public void addItem(int x, int y, String tagName, PictureTagView.Direction direction, int tagId, final String linkUrl) {
    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    lp.leftMargin = x;
    View view = new PictureTagView(getContext(), direction, tagName);
    lp.topMargin = y;
    if (lp.topMargin < 0) {
      lp.topMargin = 0;
    } else if (getHeight() != 0 && (lp.topMargin + PictureTagView.getViewHeight() > getHeight())) {
      lp.topMargin = getHeight() - PictureTagView.getViewHeight();
    }
    view.setTag(tagId);
    view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null intent from AdsUtil for this link means the click does nothing.
				Intent intent = AdsUtil.go2NextAct(getContext(), linkUrl);
				if (intent != null) {
					getContext().startActivity(intent);
				}
			}
		});
    addView(view, lp);
  }

  public void addItem(int x, int y, String tagName, PictureTagView.Direction direction, int tagId, String tagType, String tagValue) {
    LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    lp.leftMargin = x;
    lp.topMargin = y;
		PictureTagView view=new PictureTagView(getContext(), direction, tagName,tagType,tagValue);
    if (lp.topMargin < 0) {
      lp.topMargin = 0;
    } else if (getHeight() != 0 && (lp.topMargin + PictureTagView.getViewHeight() > getHeight())) {
      lp.topMargin = getHeight() - PictureTagView.getViewHeight();
    }
    view.setTag(tagId);
    addView(view, lp);
  }

  public void addItem(PicTagBean picTag) {
    // Restores a saved tag at its stored position and direction, with its type and value.
    addItem(picTag.getX(), picTag.getY(), picTag.getTagName(), picTag.getDirection(), picTag.getTagId(),picTag.getTagType(),picTag.getTagValue());
  }

  public void addItem(PicTagNetBean.PicTagNetChildBean picTag) {
    // A rotate of 0 maps to Left and any other value maps to Right. The coordinates are truncated
    // to int.
    addItem((int) picTag.getX(), (int) picTag.getY(), picTag.getContent(),picTag.getRotate()==0? PictureTagView.Direction.Left:PictureTagView.Direction.Right, picTag.getId(),picTag.getLinkUrl());
  }

  private void moveView(int x, int y) {
    if (touchView != null) {
      LayoutParams lp = (LayoutParams) touchView.getLayoutParams();
      // New margin = start position + finger offset. A view at left 50, a down at x 100 and a move
      // to x 130 give a leftMargin of 80.
      lp.leftMargin = x - startX + startTouchViewLeft;
      lp.topMargin = y - startY + startTouchViewTop;

      // If the view would cross an edge, that axis keeps its current position, so the tag stops at
      // the boundary instead of being clamped to it.
      if (lp.leftMargin < 0 || lp.leftMargin + touchView.getWidth() > getWidth()) {
        lp.leftMargin = touchView.getLeft();
      }
      if (lp.topMargin < 0 || lp.topMargin + touchView.getHeight() > getHeight()) {
        lp.topMargin = touchView.getTop();
      }
      touchView.requestLayout();
    }
  }

  /**
   * Children are checked in index order and the first hit wins. Rect.contains includes the left
   * and top edges but excludes the right and bottom edges.
   */
  private boolean hasView(int x, int y) {
    for (int i = 0; i < getChildCount(); i++) {
      View view = getChildAt(i);
      int left = (int) view.getX();
      int top = (int) view.getY();
      int right = view.getRight();
      int bottom = view.getBottom();
      Rect rect = new Rect(left, top, right, bottom);
      boolean isContain = rect.contains(x, y);
      if (isContain) {
        touchView = view;
        touchView.bringToFront();
        return true;
      }
    }
    touchView = null;
    return false;
  }

}
