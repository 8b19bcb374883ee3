package com.elmemex.greenheat.components;

import com.badlogic.ashley.core.Component;

// tag component without data
public class GravityComponent implements Component {
}
