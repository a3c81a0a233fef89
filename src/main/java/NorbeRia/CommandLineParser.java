/*
 * Turns an argument array into a CommandLineResult by matching dash-prefixed words against the
 * given Options and storing parsed values on those shared Option objects. An unknown option, a
 * missing mandatory value or a required option left with no values raises ApplicationException.
 */
package NorbeRia;

public class CommandLineParser
{
	private CommandLineResult result;
	private Options options;
	
	public CommandLineParser()
	{
	}
	
	public CommandLineResult parse(Options options, String[] args) throws ApplicationException
	{
		// Values are stored on Option objects that outlive this call, so each is reset before any
		// value is added.
		for (Option option : options.getOptions())
		{
			option.reset();
		}
		
		this.options = options;
		this.result = new CommandLineResult();
		
		if (args == null)
		{
			args = new String[0];
		}
		
		for (int i = 0; i < args.length; i++)
		{
			String arg = args[i];

			// A word without a leading dash that was not taken as a value is skipped silently.
			if (arg.startsWith("--") || arg.startsWith("-"))
			{
				String argName = arg;

				if (!options.hasOption(argName))
				{
					throw new ApplicationException("CommandLineParser", StringUtil.format(Messages.UNRECOGNIZED_OPTION, new String[] { argName }));
				}

				Option option = this.options.getOption(argName);

				if (option.hasArgument())
				{
					String nextArg = (i < args.length - 1) ? args[i + 1] : null;
					
					// The next argument is taken as the value unless it is itself a known option
					if (nextArg != null &&
						(!(nextArg.startsWith("--") || nextArg.startsWith("-")) ||
						!options.hasOption(nextArg)))
					{
						option.addValue(OptionValues.fromString(nextArg));
						// Skipping the consumed word keeps it from being read as an option on the
						// next pass; for example "-5" is taken as a value when "-5" is not itself
						// a defined option.
						i++;
					}
					else if (!option.isValueOptional())
					{
						throw new ApplicationException("CommandLineParser", StringUtil.format(Messages.MISSING_ARGUMENT, new String[] { argName }));
					}
				}
				
				result.addOption(option);
			}
		}

		// This check runs only after every argument has been read, since an option may appear
		// anywhere in the array.
		for (Option option : this.options.getOptions())
		{
			if (option.isRequired() &&
				0 == option.getValues().size())
			{
				throw new ApplicationException("CommandLineParser", StringUtil.format(Messages.MISSING_ARGUMENT, new String[] { option.getName() }));
			}
		}

		return result;
	}
}
