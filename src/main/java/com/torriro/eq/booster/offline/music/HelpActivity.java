/*
 * Adds no members of its own; all behaviour comes from AbsActivity.
 */
package com.torriro.eq.booster.offline.music;

import com.android.sdk.activity.AbsActivity;

public class HelpActivity extends AbsActivity{}
