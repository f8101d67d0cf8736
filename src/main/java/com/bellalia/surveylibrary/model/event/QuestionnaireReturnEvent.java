package com.bellalia.surveylibrary.model.event;

/**
 * EventBus event: a questionnaire was chosen (its id and name).
 */
public class QuestionnaireReturnEvent {
	private final String id;
	private final String name;

	public QuestionnaireReturnEvent(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
