/*
 * Supplies the exception type for input-model problems. Each constructor forwards unchanged to
 * RMBaseException, which formats the bundle message and stores the ID and logged flag.
 */
package jp.ac.talvinor.message;

public class RMInputModelException
	extends RMBaseException
{
	public RMInputModelException(String resourceMessageID, String parameter,
										  Exception exception, boolean isLogged)
	{
		super(resourceMessageID, parameter, exception, isLogged);
	}
	
	public RMInputModelException(String resourceMessageID, Exception exception,
										  boolean isLogged)
	{
		super(resourceMessageID, exception, isLogged);
	}
	
	public RMInputModelException(String resourceMessageID, String parameterA,
										  String parameterB, boolean isLogged)
	{
		super(resourceMessageID, parameterA, parameterB, isLogged);
	}
	
	/**
	 * Needed for patterns that use {0} to {2}, such as a duplicated component connector, which
	 * names the service, the instance and the architecture.
	 */
	public RMInputModelException(String resourceMessageID, String parameterA, String parameterB,
										  String parameterC, boolean isLogged)
	{
		super(resourceMessageID, parameterA, parameterB, parameterC, isLogged);
	}
	
	public RMInputModelException(String resourceMessageID, String parameter, boolean isLogged)
	{
		super(resourceMessageID, parameter, isLogged);
	}
	
	public RMInputModelException(String resourceMessageID, boolean isLogged)
	{
		super(resourceMessageID, isLogged);
	}
}
