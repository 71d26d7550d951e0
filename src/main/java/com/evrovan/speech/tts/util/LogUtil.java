/*
 * Keeps one global on/off switch for logging; the four level methods check it, and only the error
 * method prints anything, by passing tag and message to LogPrinter.error.
 */
package com.evrovan.speech.tts.util;

import logging.Logger;

import support.ErrorType;

import trace.LogPrinter;

public class LogUtil
{
	/**
	 * Public and mutable, so callers can change it directly as well as through setEnable; every
	 * level method reads it on each call.
	 */
	public static boolean enable = true;
	public static Logger logger = new ErrorType(27);
	
	public static boolean isEnable()
	{
		return enable;
	}
	
	public static void setEnable(boolean enable)
	{
		LogUtil.enable = enable;
	}
	
	public static void d(String tag, String message)
	{
		if (enable)
		{
			logger.getClass();
		}
	}

	public static void e(String tag, String message)
	{
		if (enable)
		{
			logger.getClass();
			LogPrinter.error(tag, message);
		}
	}

	public static void i(String tag, String message)
	{
		if (enable)
		{
			logger.getClass();
		}
	}

	public static void w(String tag, String message)
	{
		if (enable)
		{
			logger.getClass();
		}
	}
	
	private static void sendLog(int level, String tag, String message)
    {
	}
}
