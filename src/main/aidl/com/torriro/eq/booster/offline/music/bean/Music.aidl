package com.torriro.eq.booster.offline.music.bean;

parcelable Music;
