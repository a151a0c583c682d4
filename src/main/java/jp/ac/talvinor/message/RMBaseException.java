/*
 * Defines the checked exception base that looks up its message text by ID in the message resource
 * bundle before construction finishes, then records that ID and a logged flag. Each constructor
 * calls the RMMessageUtility overload that matches its arguments. The constructors that take an
 * exception also copy that exception's stack trace onto this one.
 */
package jp.ac.talvinor.message;

public class RMBaseException
	extends Exception
{
	/**
	 * Resource message ID that was used to build the message text; getExceptionID returns it.
	 */
	private String m_strExceptionID;
	private boolean m_isLogged;
	
	public String getExceptionID(){ return m_strExceptionID; }
	
	public boolean isLogged(){ return m_isLogged; }
	
	public RMBaseException(String resourceMessageID, boolean isLogged)
	{
		super(RMMessageUtility.getRMResourceMessage(resourceMessageID));
		handleException(resourceMessageID, null, isLogged);
	}
	
	public RMBaseException(String resourceMessageID, String parameter, boolean isLogged)
	{
		super(RMMessageUtility.getRMResourceMessage(resourceMessageID, parameter));
		handleException(resourceMessageID, null, isLogged);
	}
	
	public RMBaseException(String resourceMessageID, String parameterA, String parameterB, boolean isLogged)
	{
		super(RMMessageUtility.getRMResourceMessage(resourceMessageID, parameterA, parameterB));
		handleException(resourceMessageID, null, isLogged);
	}
	
	public RMBaseException(String resourceMessageID, String parameterA, String parameterB,
			String parameterC, boolean isLogged)
	{
		super(RMMessageUtility.getRMResourceMessage(resourceMessageID, parameterA, parameterB, parameterC));
		handleException(resourceMessageID, null, isLogged);
	}
	
	public RMBaseException(String resourceMessageID, Exception exception, boolean isLogged)
	{
		super(RMMessageUtility.getRMResourceMessage(resourceMessageID, exception));
		handleException(resourceMessageID, exception, isLogged);
	}
	
	public RMBaseException(String resourceMessageID, String parameter,
										Exception exception, boolean isLogged)
	{
		super(RMMessageUtility.getRMResourceMessage(resourceMessageID, parameter, exception));
		handleException(resourceMessageID, exception, isLogged);
	}
	
	/**
	 * Runs after super has already formatted the message. Only a non-null exception replaces this
	 * object's stack trace, so the parameter-only constructors pass null and keep the trace of
	 * where they were created.
	 */
	private void handleException(String resourceMessageID, Exception exception,
										boolean isLogged)
	{
		m_strExceptionID = resourceMessageID;
		if (exception != null) {
			setStackTrace(exception.getStackTrace());
		}
		m_isLogged = isLogged;
	}
}
