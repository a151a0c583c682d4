/*
 * Supplies a command-line exception type whose constructors only forward to RMBaseException, so
 * message lookup, ID and logged flag behave the same as there. Unlike the input-model type, it has
 * no three-parameter form.
 */
package jp.ac.talvinor.message;

public class RMCLIException
	extends RMBaseException
{
	public RMCLIException(String resourceMessageID, String parameter,
									Exception exception, boolean isLogged)
	{
		super(resourceMessageID, parameter, exception, isLogged);
	}
	
	/**
	 * The exception text fills {0}, as CLI_UNEXPECTED_EXCEPTION expects.
	 */
	public RMCLIException(String resourceMessageID, Exception exception, boolean isLogged)
	{
		super(resourceMessageID, exception, isLogged);
	}
	
	public RMCLIException(String resourceMessageID, String parameterA, String parameterB,
								 boolean isLogged)
	{
		super(resourceMessageID, parameterA, parameterB, isLogged);
	}
	
	public RMCLIException(String resourceMessageID, String parameter, boolean isLogged)
	{
		super(resourceMessageID, parameter, isLogged);
	}
	
	public RMCLIException(String resourceMessageID, boolean isLogged)
	{
		super(resourceMessageID, isLogged);
	}
}
