/*
 * Turns a message ID, plus optional strings or an exception, into final text. The ID-only overload
 * fetches the raw pattern from the lazily loaded bundle, and every other overload calls it first
 * and then fills the placeholders with MessageFormat.
 */
package jp.ac.talvinor.message;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import org.apache.commons.lang3.StringUtils;

public class RMMessageUtility
{
	private static final String RM_MESSAGE_RESOURCE_BUNDLE_NAME = "jp.ac.talvinor.message.RMMessageResource";
	/**
	 * Stays null until the first lookup, then is reused for all later calls.
	 */
	private static ResourceBundle m_oResourceBundle = null;
	
	public static String getRMResourceMessage(String resouceMessageID)
	{
		if (m_oResourceBundle == null) {
			m_oResourceBundle = ResourceBundle.getBundle(RM_MESSAGE_RESOURCE_BUNDLE_NAME);
		}
		// An ID that is absent from the bundle makes getString throw MissingResourceException. The
		// pattern is returned unformatted.
		return m_oResourceBundle.getString(resouceMessageID);
	}
	
	public static String getRMResourceMessage(String resouceMessageID, String parameter)
	{
		String resourceMessage = getRMResourceMessage(resouceMessageID);
		return MessageFormat.format(resourceMessage, parameter);
	}
	
	public static String getRMResourceMessage(String resouceMessageID, String parameterA, String parameterB)
	{
		String resourceMessage = getRMResourceMessage(resouceMessageID);
		return MessageFormat.format(resourceMessage, parameterA, parameterB);
	}
	
	public static String getRMResourceMessage(String resouceMessageID, String parameterA, String parameterB,
			String parameterC)
	{
		String resourceMessage = getRMResourceMessage(resouceMessageID);
		return MessageFormat.format(resourceMessage, parameterA, parameterB, parameterC);
	}
	
	public static String getRMResourceMessage(String resouceMessageID, Exception exception)
	{
		String resourceMessage = getRMResourceMessage(resouceMessageID);
		// The exception must be non-null here. A blank message is replaced by the class name, so
		// an IllegalStateException with no message fills {0} with java.lang.IllegalStateException.
		String exceptionMessage = exception.getMessage();
		if (StringUtils.isBlank(exceptionMessage)) {
			exceptionMessage = exception.getClass().getName();
		}
		return MessageFormat.format(resourceMessage, exceptionMessage);
	}
	
	public static String getRMResourceMessage(String resouceMessageID, String parameter,
													 Exception exception)
	{
		String resourceMessage = getRMResourceMessage(resouceMessageID);
		String exceptionMessage = exception.getMessage();
		if (StringUtils.isBlank(exceptionMessage)) {
			exceptionMessage = exception.getClass().getName();
		}
		// The parameter fills {0} and the exception text fills {1}.
		return MessageFormat.format(resourceMessage, parameter, exceptionMessage);
	}
}
