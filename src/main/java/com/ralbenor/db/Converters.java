/*
 * Converts Date to and from an epoch-millisecond Long and Status to and from its enum name. Null
 * passes through every method except fromStatus.
 */
package com.ralbenor.db;

import com.ralbenor.db.model.enums.Status;

import java.util.Date;

public class Converters
{
	public static Date fromTimestamp(Long value)
	{
		return value == null ? null : new Date(value);
	}

	public static Long toTimestamp(Date date)
	{
		return date == null ? null : date.getTime();
	}

	public static Status toStatus(String status)
	{
		// A name that matches no Status constant makes valueOf throw IllegalArgumentException.
		return status == null ? null : Status.valueOf(status);
	}

	public static String fromStatus(Status status)
	{
		return status.toString();
	}
}
