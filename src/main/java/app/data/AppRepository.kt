package app.data

// The app's repository under the name the onboarding screen uses
typealias AppRepository = app.sync.OdakyksRepository
