package com.oplus.gallery.photo_page.ui.section.thumblinesection.climber

/**
 * 表示状态机的动作
 */
internal typealias ThumbLineClimberStateMachineAction = (ThumbLineClimberStateMachine) -> Unit
