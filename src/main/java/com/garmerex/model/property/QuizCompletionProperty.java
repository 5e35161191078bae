package com.garmerex.model.property;

import com.garmerex.storm.ui.model.Model;
import com.garmerex.storm.ui.model.descriptor.PageDescriptor;

/**
 * An entry of data/quiz_completion.json: the page the quiz completion popup's button opens once
 * every badge has been won.
 */
public class QuizCompletionProperty extends Model
{
	private PageDescriptor destination;

	public PageDescriptor getDestination()
	{
		return destination;
	}
}
