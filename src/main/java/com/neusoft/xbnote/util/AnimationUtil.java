/*
 * Static helpers that start one Android view animation each: panels sliding down into place or
 * back up, fading in or out, and a half-turn flip of a view about its centre. Each method builds
 * the animation, sets fill-after so the final position, alpha or angle stays in place after it
 * ends, applies the duration in milliseconds and starts it on the target view. The "in" methods
 * make the view VISIBLE first, because an animation on a GONE view draws nothing. Some "out"
 * methods hide a view, either when the animation ends or at once. Nothing is shared between calls,
 * so they can be made in any order.
 */
package com.neusoft.xbnote.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationUtil {
	
	/**
	 * The start Y of -1.0 relative to self is one full height of vp above its resting place, so a
	 * 200 px panel starts 200 px higher and slides down to 0.
	 */
	public static void getFadeInAnimation(final ViewGroup vp, int during){
		vp.setVisibility(View.VISIBLE);
		TranslateAnimation transAnim = new TranslateAnimation(
		TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
		TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
		TranslateAnimation.RELATIVE_TO_SELF, -1.0f,
		TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
	transAnim.setFillAfter(true); 
	transAnim.setDuration(during);
	vp.startAnimation(transAnim);
	}
	/**
	 * The panel slides up by its own height; when it ends, the listener hides parent rather than
	 * vp, so passing the enclosing container removes the whole area from layout.
	 */
	public static void getFadeOutAnimation(final ViewGroup parent,final ViewGroup vp, int during){
		TranslateAnimation transAnim = new TranslateAnimation(
		TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
		TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
		TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
		TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
	transAnim.setFillAfter(true); 
	transAnim.setDuration(during);
	transAnim.setAnimationListener(new AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation arg0) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation arg0) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation arg0) {
			parent.setVisibility(View.GONE);
		}
	});
	vp.startAnimation(transAnim);
	}
	public static void getParamInAnimation(final ViewGroup vp,final ViewGroup param,int during){
		vp.setVisibility(View.VISIBLE);
		// The offset is in absolute pixels taken from param's current height plus 10: for a height
		// of 120 the view starts 130 px above its place. If param has not been laid out yet,
		// getHeight is 0 and the offset is only 10 px.
		TranslateAnimation transAnim = new TranslateAnimation(0.0f, 0.0f, -(param.getHeight()+10), 0.0f);
	transAnim.setFillAfter(true); 
	transAnim.setDuration(during);
	vp.startAnimation(transAnim);
	}
	/**
	 * param is set GONE before the animation starts, so it vanishes at once while parent slides up
	 * by param's height plus 10. The end listener does nothing, and fill-after keeps parent drawn
	 * at the moved offset.
	 */
	public static void getParamOutAnimation(final ViewGroup parent, final ViewGroup param,int during){
		param.setVisibility(View.GONE);
		TranslateAnimation transAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, -(param.getHeight()+10));
	transAnim.setFillAfter(true); 
	transAnim.setDuration(during);
	transAnim.setAnimationListener(new AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation arg0) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation arg0) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation arg0) {
		}
	});
	parent.startAnimation(transAnim);
	}
	/**
	 * This overload hides nothing; it moves view down by param's height, for example 120 px, and
	 * keeps it there.
	 */
	public static void getParamOutAnimation(final View view,final ViewGroup param,int during){
		TranslateAnimation transAnim = new TranslateAnimation(0.0f, 0.0f, 0.0f, param.getHeight());
	transAnim.setFillAfter(true); 
	transAnim.setDuration(during);
	view.startAnimation(transAnim);
	}
	public static void getAlphaInAnimation(final ViewGroup vp,int during){
		vp.setVisibility(View.VISIBLE);
		AlphaAnimation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
		alphaAnim.setFillAfter(true);
		alphaAnim.setDuration(during);
		vp.startAnimation(alphaAnim);
	}
	/**
	 * Fades from opaque to transparent, then sets vp GONE at the end so it stops taking layout
	 * space; fill-after keeps it transparent until then.
	 */
	public static void getAlphaOutAnimation(final ViewGroup vp,int during){
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		alphaAnim.setFillAfter(true);
		alphaAnim.setDuration(during);
		alphaAnim.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationRepeat(Animation arg0) {
				
			}
			
			@Override
			public void onAnimationEnd(Animation arg0) {
				vp.setVisibility(View.GONE);
			}
		});
		vp.startAnimation(alphaAnim);
	}
	
	/**
	 * Turns the view clockwise from 0 to 180 degrees about its centre (0.5, 0.5 of its own size),
	 * and fill-after leaves it upside down.
	 */
	public static void getRotateUpAnimation(final View view,int during){
		RotateAnimation rotateAnim = new RotateAnimation(0, 180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setFillAfter(true);
		rotateAnim.setDuration(during);
		view.startAnimation(rotateAnim);
	}
	/**
	 * The reverse turn, from 180 back to 0, which undoes getRotateUpAnimation.
	 */
	public static void getRotateDownAnimation(final View view,int during){
		RotateAnimation rotateAnim = new RotateAnimation(180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateAnim.setFillAfter(true);
		rotateAnim.setDuration(during);
		view.startAnimation(rotateAnim);
	}
	
}
